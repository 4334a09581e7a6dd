/*
 * Wraps android.util.Base64: encoding produces one line with no line breaks, and decoding uses the
 * default format and turns IllegalArgumentException into the checked Base64DecoderException.
 */
package cn.uc.paysdk.common.security;

/**
 * 标准Base64，不换行
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String data) throws Base64DecoderException {
		try {
			return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}

/*
 * encode encrypts the string's UTF-8 bytes with AES in ECB mode with PKCS5 padding under the fixed
 * CLIENT_KEY, then Base64-encodes them without line breaks. decode reverses these steps.
 * decodeFallback returns its input unchanged for lines that were stored as plain text.
 */
package cn.uc.paysdk.common.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * M9字符串编解码的Java实现（原生库libugpsdk的m9encode/m9decode不可用时）：
 * 客户端密钥AES加密后Base64
 */
public class M9Codec {

	private static final byte[] CLIENT_KEY = "UCPaySDK#M9-7040".getBytes(StandardCharsets.UTF_8);

	public String encode(String plain) throws GeneralSecurityException {
		return Base64.encode(cipher(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8)));
	}

	public String decode(String encoded) throws GeneralSecurityException, Base64DecoderException {
		// Surrounding whitespace such as a trailing newline is trimmed before Base64 decoding; a
		// wrong key or corrupt data fails in doFinal with a GeneralSecurityException.
		return new String(cipher(Cipher.DECRYPT_MODE, Base64.decode(encoded.trim())), StandardCharsets.UTF_8);
	}

	/**
	 * 编码失败时按明文写入的行，原样读回
	 */
	public String decodeFallback(String line) {
		return line;
	}

	private static byte[] cipher(int mode, byte[] data) throws GeneralSecurityException {
		// A new Cipher is created on each call because Cipher instances are not thread-safe.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(CLIENT_KEY, "AES"));
		return cipher.doFinal(data);
	}
}

/*
 * Static helpers: an MD5 of a string's UTF-8 bytes through FileUtil, and decoding of M9 data with
 * one shared M9Codec.
 */
package cn.uc.paysdk.common.security;

import cn.uc.paysdk.common.utils.FileUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

public class SecurityUtil {

	private static final M9Codec M9 = new M9Codec();

	/**
	 * 字符串的MD5，小写十六进制
	 */
	public static String md5(String s) {
		return FileUtil.inputStreamToMD5(new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * 用客户端密钥解密M9编码的数据（先Base64解码）
	 */
	public static String decryptM9ByClientKey(byte[] data) throws Base64DecoderException, GeneralSecurityException {
		// The bytes are read as UTF-8 Base64 text before M9 decoding; decode failures propagate to
		// the caller.
		return M9.decode(new String(data, StandardCharsets.UTF_8));
	}
}

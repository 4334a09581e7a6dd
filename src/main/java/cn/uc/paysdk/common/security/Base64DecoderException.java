/*
 * Checked exception carrying the message of a failed Base64 decode.
 */
package cn.uc.paysdk.common.security;

/**
 * Base64解码失败
 */
public class Base64DecoderException extends Exception {

	public Base64DecoderException(String msg) {
		super(msg);
	}
}

/*
 * Base64 decoding with the platform's default flags for text or raw bytes; malformed input makes
 * android.util.Base64 throw IllegalArgumentException.
 */
package cn.gundam.sdk.shell.util;

import android.util.Base64;

public final class EncodingUtils {
    public static byte[] decodeText(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static byte[] decodeBytes(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}

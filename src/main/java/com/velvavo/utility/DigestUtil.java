/*
 * Base64-encodes bytes as a single line, since NO_WRAP leaves out line breaks.
 */
package com.velvavo.utility;

import android.util.Base64;

public class DigestUtil {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

/*
 * String and environment helpers for the logging package: a storage check, current-time formatting
 * through DateUtil, backtick-separated joining of values and map entries, and exception stack
 * traces rendered as text. All methods are static and keep no state.
 */
package cn.uc.gamesdk.logging;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class TextUtil {
    /**
     * Both checks are needed: storage can report mounted while its root directory is still not
     * writable.
     */
    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite();
    }

    public static String formatTime(String pattern) {
        return DateUtil.format(pattern, new Date(System.currentTimeMillis()));
    }

    /**
     * Values are separated by single backticks with none at the ends; blank or null values are
     * written back into the given array as empty strings, so join("a", null, " ", "b") yields
     * "a```b" and changes the caller's array.
     */
    public static String join(String... args) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (; ; ) {
            if (isBlank(args[i])) {
                args[i] = "";
            }
            sb.append(args[i]);
            i++;
            if (i < args.length) {
                sb.append('`');
            } else {
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Each non-null map contributes its formatted entries separated by backticks, and the segments
     * of successive maps are separated by one more backtick; null and empty maps add nothing, and
     * entry order follows the map's own iteration order.
     */
    public static String joinMaps(Map<String, String>... maps) {
        if (maps != null && maps.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (Map<String, String> map : maps) {
                StringBuilder sm = new StringBuilder();
                if (map != null) {
                    for (Iterator<String> iter = map.keySet().iterator(); iter.hasNext(); ) {
                        String key = iter.next();
                        String value = map.get(key);
                        sm.append(String.format("", key, value));
                        if (iter.hasNext()) {
                            sm.append('`');
                            continue;
                        }
                        // The separator between maps is added only once a map is finished and
                        // something precedes it, so the result never starts with a backtick.
                        if (sb.length() > 0) {
                            sb.append('`');
                        }
                        sb.append(sm);
                        break;
                    }
                }
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * With no exception the message comes back unchanged; with a blank message only the trace is
     * returned, otherwise the message, CRLF and the trace.
     */
    public static final String appendStackTrace(String msg, Exception ex) {
        String sa = msg;
        if (ex != null) {
            if (isBlank(msg)) {
                sa = stackTraceOf(ex);
            } else {
                sa = msg + "\r\n" + stackTraceOf(ex);
            }
        }
        return sa;
    }

    private static String stackTraceOf(Exception ex) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // PrintStream writes the full trace, causes included, into the in-memory buffer, which is
        // then decoded with the platform default charset.
        ex.printStackTrace(new PrintStream(bo));
        return bo.toString();
    }

    /**
     * Null, empty and whitespace-only strings all count as blank.
     */
    public static final boolean isBlank(String string) {
        return string == null || string.length() == 0 || string.trim().length() == 0;
    }
}

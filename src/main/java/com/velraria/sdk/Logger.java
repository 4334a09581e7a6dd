package com.velraria.sdk;

import android.util.Log;

/**
 * 日志输出（android.util.Log 的包装）
 */
public final class Logger {

    /**
     * Joins args with no separator, e.g. debug("t", "a", 1) logs "a1". A null arg prints as
     * "null".
     */
    public static void debug(String tag, Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            sb.append(arg);
        }
        Log.d(tag, sb.toString());
    }

    /**
     * String.valueOf turns a null msg into "null" before it reaches Log.
     */
    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}

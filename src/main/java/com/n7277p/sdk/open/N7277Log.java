package com.n7277p.sdk.open;

import com.velraria.sdk.Logger2;

public class N7277Log {
    private static String TAG = "GameSdk";
    public static boolean logcat = false;

    public static void dLog(String msg) {
        if (logcat) {
            Logger2.debug(TAG, new Object[]{msg});
        }
    }

    public static void dLog(String tag, String msg) {
        if (logcat) {
            Logger2.debug(TAG + "_" + tag, new Object[]{msg});
        }
    }

    public static void eLog(String msg) {
        eLog(TAG, msg);
    }

    public static void eLog(String tag, String msg) {
        if (logcat) {
            Logger2.error(TAG + "_" + tag, msg);
        }
    }

    public static void log(String msg) {
        if (logcat) {
            Logger2.info(TAG, msg);
        }
    }

    public static void log(String tag, String msg) {
        if (logcat) {
            Logger2.info(TAG + "_" + tag, msg);
        }
    }

    public static void wLog(String tag, String msg) {
        if (logcat) {
            Logger2.warn(TAG + "_" + tag, msg);
        }
    }
}

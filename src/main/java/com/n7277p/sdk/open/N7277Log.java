/*
 * Logging facade that forwards to Logger only while the static logcat flag is true. The flag
 * starts false, so nothing is written until it is set. Tagged calls prefix the tag with
 * "GameSdk_"; for example, dLog("N7277Game", "exit") logs under "GameSdk_N7277Game".
 */
package com.n7277p.sdk.open;

import com.velraria.sdk.Logger;

public class N7277Log {
    private static String TAG = "GameSdk";
    public static boolean logcat = false;

    public static void dLog(String msg) {
        if (logcat) {
            Logger.debug(TAG, msg);
        }
    }

    public static void dLog(String tag, String msg) {
        if (logcat) {
            Logger.debug(TAG + "_" + tag, msg);
        }
    }

    /**
     * Passing the base TAG as the tag makes the final tag "GameSdk_GameSdk".
     */
    public static void eLog(String msg) {
        eLog(TAG, msg);
    }

    public static void eLog(String tag, String msg) {
        if (logcat) {
            Logger.error(TAG + "_" + tag, msg);
        }
    }

    public static void log(String msg) {
        if (logcat) {
            Logger.info(TAG, msg);
        }
    }

    public static void log(String tag, String msg) {
        if (logcat) {
            Logger.info(TAG + "_" + tag, msg);
        }
    }

    public static void wLog(String tag, String msg) {
        if (logcat) {
            Logger.warn(TAG + "_" + tag, msg);
        }
    }
}

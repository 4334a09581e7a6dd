package com.n7277p.minigame.tools;

import android.util.Log;

/**
 * 日志类
 */
public class MiniGameLog {

    //是否开启LOG
    public static boolean enable = true;
    //TAG
    public static String TAG = "N7277P MiniGame";

    /**
     * 日志等级:
     * ERROR: 1
     * WARNING: 2
     * DEBUG: 3
     * INFO: 4
     */
    public static int LOG_LEVEL = 4;

    /**
     * DEBUG 等级日志
     *
     * @param msg
     */
    public static void d(String tag, String msg) {
        // A call logs only when enable is true and LOG_LEVEL is at least its level. The default of
        // 4 logs everything, and 0 silences all levels.
        if (enable && LOG_LEVEL >= 3) {
            // Appending "" logs a null msg as the text "null" instead of passing null to Log.
            Log.d(TAG + "_" + tag, msg + "");
        }
    }

    /**
     * 错误等级日志
     *
     * @param msg
     */
    public static void e(String tag, String msg) {
        if (enable && LOG_LEVEL >= 1) {
            Log.e(TAG + "_" + tag, msg + "");
        }
    }

    /**
     * INFO 等级日志
     *
     * @param msg
     */
    public static void i(String tag, String msg) {
        if (enable && LOG_LEVEL >= 4) {
            Log.i(TAG + "_" + tag, msg + "");
        }
    }

    /**
     * 设置日志等级
     *
     * @param level 等级值
     */
    public static void setLogLevel(int level) {
        LOG_LEVEL = level;
    }

    /**
     * WARNING 等级日志
     *
     * @param msg
     */
    public static void w(String tag, String msg) {
        if (enable && LOG_LEVEL >= 2) {
            Log.w(TAG + "_" + tag, msg + "");
        }
    }
}

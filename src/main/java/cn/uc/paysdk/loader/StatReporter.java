/*
 * Turns a statistics event into one pipe-joined line and records it with Logger.logAction. Any
 * Throwable is caught and printed, so a failed report does not reach the caller.
 */
package cn.uc.paysdk.loader;

import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.Logger;

/**
 * 统计事件：记为行为日志（Logger.logAction），随日志文件上报到日志服务器
 */
public class StatReporter {

    private static final String TAG = "StatReporter";

    public static void report(String event, String p1, String p2, String p3, String sdkVersion, String shellVersion, String ci) {
        try {
            // For example, event "login" with fields a, b, c gives "login|a|b|c". The versions and
            // ci only go to logcat, not into the logged message.
            String msg = event + "|" + p1 + "|" + p2 + "|" + p3;
            Log.i(TAG, msg + " sdk=" + sdkVersion + " shell=" + shellVersion + " ci=" + ci);
            Logger.logAction(TAG, event, msg, null, false, CommonVars.GAME_ID);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}

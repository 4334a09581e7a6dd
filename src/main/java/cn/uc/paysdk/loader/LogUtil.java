/*
 * Logging facade that sends each message both to logcat and to the file-backed Logger, always with
 * an empty second argument to Logger. The error variants also pass the current CommonVars.GAME_ID,
 * so the logged game id is whatever that field holds at call time.
 */
package cn.uc.paysdk.loader;

import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.Logger;

/**
 * 壳的日志门面：输出到logcat，并交给Logger写入日志文件
 */
public class LogUtil {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        Logger.d(tag, "", msg);
    }

    /**
     * Alias for debug.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        Logger.i(tag, "", msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        Logger.w(tag, "", msg);
    }

    public static void warn(String tag, int code, String msg) {
        // In logcat the code is prefixed as "code:msg" (for example "404:not found"), while Logger
        // receives the code as a separate argument.
        Log.w(tag, code + ":" + msg);
        Logger.w(tag, "", code, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        Logger.e(tag, "", msg, CommonVars.GAME_ID);
    }

    public static void error(String tag, int code, String msg) {
        Log.e(tag, code + ":" + msg);
        Logger.e(tag, "", code, msg, CommonVars.GAME_ID);
    }
}

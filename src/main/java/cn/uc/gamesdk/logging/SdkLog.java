/*
 * Static facade over a single SdkLogger created when the class loads, so all callers share one
 * logger; each method forwards its arguments unchanged.
 */
package cn.uc.gamesdk.logging;

import java.util.Map;

/**
 * SdkLogger的静态入口
 */
public final class SdkLog {
    private static final SdkLogger LOGGER = SdkLogger.create(null, "", "");

    public static void debug(String tag, String refId, String msg) {
        LOGGER.debug(tag, refId, msg);
    }

    public static void info(String tag, String refId, String msg) {
        LOGGER.info(tag, refId, msg);
    }

    public static void warn(String tag, String refId, String msg, Exception e) {
        LOGGER.warn(tag, refId, msg, e);
    }

    /**
     * code is passed through; LogUtil.error always supplies 0.
     */
    public static void error(String tag, String refId, String msg, Exception e, int code) {
        LOGGER.error(tag, refId, msg, e, code);
    }

    public static void reportStatus(int status) {
        LOGGER.reportStatus(status);
    }

    public static void reportCost(int status, long cost) {
        LOGGER.reportCost(status, cost);
    }

    public static void reportEvent(int status, Map<String, String> extras) {
        LOGGER.reportEvent(status, extras);
    }
}

/*
 * Times the SDK initialization stages and reports each as an "sdk_init" event through LogUploader,
 * with cost in milliseconds since a shared start time. The start time is set when the class loads
 * and reset by recordStart, so costs from the success and failure methods are measured from
 * whichever came last.
 */
package cn.uc.gamesdk.logging;

import android.text.TextUtils;

public class ApiStat {
    private static long startTime;
    private static final String EMPTY = "";

    static {
        startTime = System.currentTimeMillis();
    }

    public ApiStat() {

    }

    /**
     * Resets the shared start time before reporting; the api_start event itself always carries
     * zero cost.
     */
    public static void recordStart(long start) {
        startTime = start;
        report("sdk_init", "api_start", 0l);
    }

    public static void recordPreLoad() {
        report("sdk_init", "api_load_pre", 0l);
    }

    public static void recordPreLoadSuccess() {
        Long cost = System.currentTimeMillis() - startTime;
        report("sdk_init", "api_load_pre_succ", cost);
    }

    /**
     * A non-empty extra is appended with an underscore, so recordPreLoadFail("proxy") reports
     * "api_load_pre_fail_proxy"; null or empty leaves "api_load_pre_fail".
     */
    public static void recordPreLoadFail(String extra) {
        String action = "api_load_pre_fail";
        if (!TextUtils.isEmpty(extra)) {
            action += ("_" + extra);
        }
        Long cost = System.currentTimeMillis() - startTime;
        report("sdk_init", action, cost);
    }

    public static void recordSuccess() {
        Long cost = System.currentTimeMillis() - startTime;
        report("sdk_init", "api_succ", cost);
    }

    public static void recordFailure() {
        recordFailureReason(EMPTY);
    }

    public static void recordFailureReason(String extra) {
        String action = "api_fail";
        if (!TextUtils.isEmpty(extra)) {
            action += ("_" + extra);
        }
        Long cost = System.currentTimeMillis() - startTime;
        report("sdk_init", action, cost);
    }

    /**
     * Events are dropped when StatConfig is disabled.
     */
    private static void report(String category, String event, long cost) {
        if (StatConfig.isEnabled()) {
            LogUploader.recordTimedEvent(category, event, cost);
        }
    }
}

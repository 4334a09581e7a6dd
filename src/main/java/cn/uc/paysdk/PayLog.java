/*
 * Reports payment events to the stat reporter: opening the payment flow, its failure or success,
 * and the final payment result. Every report carries the SDK version constants and a fixed version
 * literal in its last three fields.
 */
package cn.uc.paysdk;

import android.content.Intent;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.loader.PayUtils;
import cn.uc.paysdk.loader.StatReporter;

public class PayLog {
    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;
    public static final int STEP_4 = 4;
    public static final int STEP_5 = 5;
    public static final int STEP_6 = 6;
    public static final int STEP_7 = 7;
    public static final int STEP_8 = 8;
    public static final int STEP_9 = 9;

    /**
     * Set only by start and read by both openSuc and paySuc, which report milliseconds since that
     * call. A later start resets the base for both.
     */
    private static long startTimeMillis;

    public PayLog() {
    }

    public static void start(Intent data) {
        startTimeMillis = System.currentTimeMillis();
        StatReporter.report("open_pay_start", PayUtils.extrasToJson(data), "", "", CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
    }

    public static void openFail(int step, String errMsg) {
        StatReporter.report("open_pay_fail", String.valueOf(step), errMsg, "", CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
    }

    public static void openSuc() {
        StatReporter.report("open_pay_suc", String.valueOf(System.currentTimeMillis() - startTimeMillis), "", "", CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
    }

    public static void paySuc(Response response) {
        // A null response is reported with an empty trade id instead of failing.
        StatReporter.report("pay_suc", response != null ? response.getTradeId() : "", String.valueOf(System.currentTimeMillis() - startTimeMillis), "", CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
    }

    public static void payFail(SDKError sdkError) {
        // A null error yields empty code and message strings.
        String errCode = sdkError != null ? String.valueOf(sdkError.getCode()) : "";
        String errMsg = sdkError != null ? sdkError.getMessage() : "";
        StatReporter.report("pay_fail", errCode, errMsg, "", CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
    }
}

/*
 * Reports the three stages of an initialization to the stat reporter. Each report is tagged with
 * the caller's type, the SDK version constants and a fixed version literal.
 */
package cn.uc.paysdk;

import android.content.Intent;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.loader.PayUtils;
import cn.uc.paysdk.loader.StatReporter;

public class InitLog {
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
     * Shared by all callers: start sets it and suc reports the elapsed milliseconds, e.g. start at
     * 1000 and suc at 1750 reports "750". Without a prior start it is 0, so suc reports the raw
     * current time.
     */
    private static long startTimeMillis;

    public static void start(String type,Intent intent){
        startTimeMillis = System.currentTimeMillis();
        StatReporter.report("init_start", type, PayUtils.extrasToJson(intent), "", CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
    }

    public static void fail(String type,int step,String errMsg){
        StatReporter.report("init_fail", type, String.valueOf(step), errMsg, CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
    }

    public static void suc(String type){
        StatReporter.report("init_suc", type, String.valueOf(System.currentTimeMillis() - startTimeMillis), "", CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
    }


}

/*
 * Writes one error log line naming the failing stage, then hands the throwable to
 * ExUtils.printThrowableInfo.
 */
package com.velvavo.ex;

import android.util.Log;

/** 收集渠道接口调用中的异常：按环节记日志 */
public class ExCollector {
    public static void reportError(Throwable error, ExNode node) {
        Log.e("ExCollector", "error at " + node + ": " + error);
        ExUtils.printThrowableInfo(error);
    }
}

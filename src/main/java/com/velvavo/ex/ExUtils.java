/*
 * Sends throwable printing on to SdkAdapter.printThrowableInfo.
 */
package com.velvavo.ex;

import com.velvavo.apiadapter.uc.SdkAdapter;

public class ExUtils {
    public static void printThrowableInfo(Throwable throwable) {
        SdkAdapter.printThrowableInfo(throwable);
    }
}

/*
 * Result callback whose success and failure each take any number of untyped arguments.
 */
package com.velvavo;

/** 通用结果回调 */
public interface BaseCallBack {
    void onSuccess(Object... args);

    void onFailed(Object... args);
}

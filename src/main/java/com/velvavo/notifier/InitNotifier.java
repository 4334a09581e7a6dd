/*
 * Callback for initialisation: onSuccess, or onFailed with a message and a trace.
 */
package com.velvavo.notifier;

/** 初始化结果回调 */
public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}

/*
 * Callback for logout: onSuccess, or onFailed with a message and a trace.
 */
package com.velvavo.notifier;

/** 注销结果回调 */
public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}

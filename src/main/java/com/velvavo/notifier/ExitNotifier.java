/*
 * Callback for an exit attempt: onSuccess, or onFailed with a message and a trace.
 */
package com.velvavo.notifier;

/** 退出结果回调 */
public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}

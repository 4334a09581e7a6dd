/*
 * Payment outcome callbacks; each carries cpOrderID so a result can be matched to the order that
 * started it.
 */
package com.velvavo.notifier;

/** 支付结果回调 */
public interface PayNotifier {
    void onSuccess(String transactionID, String cpOrderID, String extrasParams);

    void onFailed(String cpOrderID, String message, String trace);

    void onCancel(String cpOrderID);
}

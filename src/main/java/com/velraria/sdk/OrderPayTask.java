/*
 * Runnable that starts a payment with the adapter held by PayManager. The default adapter pays at
 * once. Any other adapter first gets a platform order from createOrder and pays only if that
 * succeeds; a failure is shown as a toast and no payment starts.
 */
package com.velraria.sdk;

import com.n7277p.sdk.open.N7277OrderInfo;

public final class OrderPayTask implements Runnable {
    private final PayManager payManager;
    private final N7277OrderInfo orderInfo;

    public OrderPayTask(PayManager payManager, N7277OrderInfo orderInfo) {
        this.payManager = payManager;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        final PayAdapter payAdapter = payManager.payAdapter;
        if (payAdapter instanceof DefaultPayAdapter) {
            // 默认 SDK 在支付页（GameActivity.pay）里下单
            payAdapter.pay(orderInfo);
            return;
        }
        // 渠道支付：先在平台下单，渠道以平台订单号（getOrderID）作为 cp 订单号
        payManager.createOrder(orderInfo, new PayCallback() {
            @Override
            public void onSuccess(OrderResult result) {
                // By now orderInfo carries the platform order number, because createOrder stores
                // it with setOrderID before calling onSuccess.
                payAdapter.pay(orderInfo);
            }

            @Override
            public void onFailed(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }
}

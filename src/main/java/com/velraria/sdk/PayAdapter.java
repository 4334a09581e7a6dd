/*
 * Channel payment: starts a pay for an order and reports support by method name.
 */
package com.velraria.sdk;

import com.n7277p.sdk.open.N7277OrderInfo;

/**
 * 渠道支付接口
 */
public interface PayAdapter {
    boolean isSupportMethod(String methodName);

    void pay(N7277OrderInfo orderInfo);
}

/*
 * Channel payment contract: pay takes the server's transaction id and channel order id,
 * getPayParams supplies extra order data, charge is a separate entry.
 */
package com.velvavo.apiadapter;

import android.app.Activity;

import com.velvavo.entity.GameRoleInfo;
import com.velvavo.entity.OrderInfo;

/** 支付 渠道适配接口 */
public interface IPayAdapter {
    void pay(Activity activity, String transactionID, String channelOrderId, OrderInfo orderInfo, GameRoleInfo roleInfo);

    String getPayParams();

    void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo);
}

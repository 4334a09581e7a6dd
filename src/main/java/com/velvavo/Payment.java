/*
 * Pays in two steps: on a new thread it places an order through SdkApiClient.payOrder with the
 * logged-in user, order, role and the adapter's pay params, then on the UI thread calls the UC
 * PayAdapter's pay with the returned order ids. Every failure, server or exception, ends at the
 * game's PayNotifier.onFailed with the CP order id and message.
 */
package com.velvavo;

import android.app.Activity;
import android.util.Log;

import com.velvavo.apiadapter.IPayAdapter;
import com.velvavo.apiadapter.uc.PayAdapter;
import com.velvavo.entity.GameRoleInfo;
import com.velvavo.entity.OrderInfo;
import com.velvavo.entity.UserInfo;
import com.velvavo.net.ApiResult;
import com.velvavo.net.SdkApiClient;
import com.velvavo.notifier.PayNotifier;

import org.json.JSONObject;

/** 支付：先在渠道 SDK 服务器下单，再拉起渠道支付 */
public class Payment {
    private static final Payment instance = new Payment();

    private final IPayAdapter payAdapter = PayAdapter.getInstance();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(final Activity activity, final OrderInfo orderInfo, final GameRoleInfo roleInfo) {
        new Thread(() -> {
            String message;
            try {
                UserInfo user = User.getInstance().getUserInfo();
                // No user info means not logged in; the exception joins the shared failure path
                // below.
                if (user == null) {
                    throw new IllegalStateException("未登录");
                }
                ApiResult<JSONObject> result = new SdkApiClient().payOrder(activity, user.getUID(), user.getUserName(),
                        user.getToken(), orderInfo, roleInfo, payAdapter.getPayParams());
                if (result.isSuccess()) {
                    JSONObject order = result.getData();
                    // Runs on the UI thread; optString gives "" for a missing id.
                    activity.runOnUiThread(() -> payAdapter.pay(activity, order.optString("order_id"),
                            order.optString("channel_order_id"), orderInfo, roleInfo));
                    return;
                }
                message = result.getMessage();
            } catch (Exception e) {
                // String.valueOf turns a null message into "null".
                message = String.valueOf(e.getMessage());
            }
            final String msg = message;
            Log.e("Payment", "order failed: " + msg);
            activity.runOnUiThread(() -> {
                PayNotifier notifier = Platform.getInstance().getPayNotifier();
                // Skipped when the game set no PayNotifier.
                if (notifier != null) {
                    notifier.onFailed(orderInfo.getCpOrderID(), msg, "");
                }
            });
        }).start();
    }
}

/*
 * Default payment path. After checking for a login token and a non-null order, it stores the order
 * in the shared DefaultSdkState and computes the total as unit price times quantity. It then opens
 * GameActivity on the bundled pay-center page with that total and the order details. It relies on
 * DefaultUserAdapter having already put the host activity into DefaultSdkState.
 */
package com.velraria.sdk;

import android.content.Intent;

import com.n7277p.sdk.defaultSdk.GameActivity;
import com.n7277p.sdk.open.LoginResult;
import com.n7277p.sdk.open.N7277OrderInfo;
import com.n7277p.sdk.open.N7277SDK;

import java.math.BigDecimal;

public final class DefaultPayAdapter implements PayAdapter {

    @Override
    public boolean isSupportMethod(String methodName) {
        // Every method name is reported as supported.
        return true;
    }

    @Override
    public void pay(N7277OrderInfo orderInfo) {
        DefaultSdkState sdkState = DefaultSdkState.getInstance();
        LoginResult loginResult = N7277SDK.getInstance().getLoginResult();
        if (loginResult == null || loginResult.getToken() == null) {
            ToastUtil.showToast("还没登陆，请先登陆");
            return;
        }
        if (orderInfo == null) {
            ToastUtil.showToast("支付数据为空，请检查数据");
            return;
        }
        // The order is kept in shared state so it is still there after the pay page returns.
        sdkState.orderInfo = orderInfo;
        // BigDecimal keeps the product exact: a price of 6 and a buy count of 3 send "18" as the
        // price extra.
        BigDecimal payMoney = new BigDecimal(sdkState.orderInfo.getPrice()).multiply(new BigDecimal(sdkState.orderInfo.getBuyNum()));
        Intent toPayIntent = new Intent(sdkState.mActivity, GameActivity.class);
        toPayIntent.putExtra("url", "file:///android_asset/n7277sdk/html/payCenter.html");
        toPayIntent.putExtra("price", String.valueOf(payMoney));
        toPayIntent.putExtra("payParams", sdkState.orderInfo);
        toPayIntent.putExtra("subject", orderInfo.getProductDesc());
        toPayIntent.putExtra("account", orderInfo.getRoleName());
        // Request code 121 is also used by the login page, so a result handler cannot tell the two
        // apart by code alone.
        sdkState.mActivity.startActivityForResult(toPayIntent, 121);
    }
}

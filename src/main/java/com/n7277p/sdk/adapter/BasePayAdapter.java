/*
 * Base for payment adapters: pay checks connectivity through AndroidUtils and, when offline, shows
 * a toast and drops the order. Otherwise it hands the order to mChannelSdk, which a subclass must
 * assign before pay is called.
 */
package com.n7277p.sdk.adapter;

import android.app.Activity;

import com.velraria.sdk.ToastUtil;
import com.velraria.sdk.AndroidUtils;
import com.n7277p.sdk.open.BaseChannelSdk;
import com.n7277p.sdk.open.N7277OrderInfo;
import com.velraria.sdk.PayAdapter;

public abstract class BasePayAdapter implements PayAdapter {
    protected BaseChannelSdk mChannelSdk;
    protected Activity mActivity;

    public BasePayAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Accepts every method name, so callers never learn from this that a payment method is
     * unavailable.
     */
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    public void pay(N7277OrderInfo orderInfo) {
        if (!AndroidUtils.isNetworkAvailable(mActivity)) {
            ToastUtil.showToast("网络异常，请检查网络连接");
            return;
        }
        mChannelSdk.pay(orderInfo);
    }

    public String getOrderExtension() {
        return "";
    }
}

/*
 * Callback for the online-status report that only logs the outcome through N7277Log: the raw
 * response on success and the error text on failure.
 */
package com.velraria.sdk;

import com.n7277p.sdk.open.N7277Log;

/**
 * 在线上报的应答，仅记录日志
 */
public final class OnlineRequestCallback implements HttpClient.Callback {
    final PayManager manager;

    public OnlineRequestCallback(PayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(String response) {
        N7277Log.dLog("Online", "上报成功->" + response);
    }

    @Override
    public void onError(String error) {
        N7277Log.eLog("Online", "上报失败->" + error);
    }
}

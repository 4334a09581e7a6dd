/*
 * Reads "domain" from the response JSON, sets it as the API host, then passes the raw response on.
 */
package com.velraria.sdk;

import org.json.JSONObject;

/**
 * 域名配置的应答：设置接口域名后继续初始化
 */
public final class DomainRequestCallback extends SignRequestCallback {
    public DomainRequestCallback(PayManager manager, DomainCallback callback) {
        super(manager, callback);
    }

    @Override
    public void onSuccess(String response) {
        try {
            ApiUrls.setHost(new JSONObject(response).getString("domain"));
        } catch (Exception e) {
            // A parse error or missing "domain" reports failure and returns, so onSuccess is never
            // reached.
            callback.onFailed("域名配置异常：" + e.getMessage());
            return;
        }
        callback.onSuccess(response);
    }
}

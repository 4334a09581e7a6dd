/*
 * Adapts an HTTP callback to InitCallback by parsing the response JSON into an SdkInitResult. It
 * takes app_version and, when a notice object is present, that object's ntp and url. A parse error
 * becomes onFailed with a prefixed message, and transport errors are passed through unchanged.
 */
package com.velraria.sdk;

import org.json.JSONObject;

/**
 * 初始化接口的应答解析为 SdkInitResult
 */
public final class InitGameRequestCallback implements HttpClient.Callback {
    final PayManager manager;
    final InitCallback callback;

    public InitGameRequestCallback(PayManager manager, InitCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        SdkInitResult result = new SdkInitResult();
        try {
            JSONObject data = new JSONObject(response);
            // optString gives an empty string when app_version is missing, so only malformed JSON
            // fails.
            result.appVersion = data.optString("app_version");
            JSONObject notice = data.optJSONObject("notice");
            if (notice != null) {
                result.notice = new SdkInitResult.Notice();
                result.notice.ntp = notice.optString("ntp");
                result.notice.url = notice.optString("url");
            }
        } catch (Exception e) {
            callback.onFailed("初始化数据异常：" + e.getMessage());
            return;
        }
        // Called outside the try, so an exception thrown by the callback itself is not reported as
        // a data error.
        callback.onSuccess(result);
    }

    @Override
    public void onError(String error) {
        callback.onFailed(error);
    }
}

/*
 * Adapts an HTTP callback to LoginCallback by parsing the response JSON into a successful
 * LoginResult. Transport errors and parse errors both end in onFailed.
 */
package com.velraria.sdk;

import com.n7277p.sdk.open.LoginResult;

import org.json.JSONObject;

/**
 * 登录接口的应答解析为 LoginResult
 */
public final class LoginRequestCallback implements HttpClient.Callback {
    final PayManager manager;
    final LoginCallback callback;

    public LoginRequestCallback(PayManager manager, LoginCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        LoginResult result = new LoginResult();
        try {
            JSONObject data = new JSONObject(response);
            // game_uid, client_uid and token are required: getString throws if one is missing, and
            // that becomes "登录数据异常：…". The extension field may be absent and then yields an empty
            // string.
            result.setGame_uid(data.getString("game_uid"));
            result.setClient_uid(data.getString("client_uid"));
            result.setToken(data.getString("token"));
            result.setExtension(data.optString("extension"));
            result.setSuc(true);
        } catch (Exception e) {
            callback.onFailed("登录数据异常：" + e.getMessage());
            return;
        }
        // Kept outside the try so that a failure inside the caller's onSuccess is not turned into
        // a login failure.
        callback.onSuccess(result);
    }

    @Override
    public void onError(String error) {
        callback.onFailed(error);
    }
}

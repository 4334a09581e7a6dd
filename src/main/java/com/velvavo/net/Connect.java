/*
 * Checks a channel login on a new background thread per call: it sends uid, user name and token
 * through SdkApiClient.checkLogin, copies the server's user fields back into the same UserInfo,
 * then calls the LoginNotifier on the activity's UI thread. Every outcome ends in exactly one
 * onSuccess or onFailed; onCancel is not called here.
 */
package com.velvavo.net;

import android.app.Activity;

import com.velvavo.entity.UserInfo;
import com.velvavo.notifier.LoginNotifier;

import org.json.JSONObject;

/** 把渠道登录结果拿到渠道 SDK 服务器校验，校验结果填回同一个 UserInfo */
public class Connect {
    /**
     * Eagerly built singleton holding no state, so concurrent logins share only the UserInfo
     * objects passed in.
     */
    private static final Connect instance = new Connect();

    public static Connect getInstance() {
        return instance;
    }

    public void login(final Activity activity, final UserInfo userInfo, final LoginNotifier notifier) {
        new Thread(() -> {
            String message;
            try {
                ApiResult<JSONObject> result = new SdkApiClient().checkLogin(activity, userInfo.getUID(),
                        userInfo.getUserName(), userInfo.getToken());
                if (result.isSuccess()) {
                    JSONObject user = result.getData();
                    // A missing uid, or null data, throws here and ends in onFailed with that
                    // exception's message, leaving the fields set so far unchanged.
                    userInfo.setUID(user.getString("uid"));
                    userInfo.setUserName(user.optString("user_name"));
                    // token keeps its current value when the server omits it; the other optional
                    // fields become "".
                    userInfo.setToken(user.optString("token", userInfo.getToken()));
                    userInfo.setChannelToken(user.optString("channel_token"));
                    userInfo.setRealName(user.optString("realName"));
                    userInfo.setAge(user.optString("age"));
                    userInfo.setExtra(user.optString("extra"));
                    activity.runOnUiThread(() -> notifier.onSuccess(userInfo));
                    // Returning here stops a successful login from also reaching onFailed below.
                    return;
                }
                message = result.getMessage();
            } catch (Exception e) {
                // String.valueOf turns an exception with no message into the text "null".
                message = String.valueOf(e.getMessage());
            }
            final String msg = message;
            // The trace argument is always "" on this path.
            activity.runOnUiThread(() -> notifier.onFailed(msg, ""));
        }).start();
    }
}

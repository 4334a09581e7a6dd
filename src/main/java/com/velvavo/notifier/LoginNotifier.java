/*
 * Login outcome callbacks; Connect calls onSuccess or onFailed on the UI thread.
 */
package com.velvavo.notifier;

import com.velvavo.entity.UserInfo;

/** 登录结果回调 */
public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onFailed(String message, String trace);

    void onCancel();
}

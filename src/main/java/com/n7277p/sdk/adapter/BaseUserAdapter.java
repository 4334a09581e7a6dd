/*
 * Base for user adapters that forward login, logout, extra-data submission and exit to
 * mChannelSdk, which subclasses must set before use. Login, logout and submitExtraData check
 * connectivity first and show a toast instead of calling the SDK when offline. The list of
 * supported method names is built once, in the constructor, from supportedMethods().
 */
package com.n7277p.sdk.adapter;

import android.app.Activity;

import com.velraria.sdk.ChannelUserAdapter;
import com.velraria.sdk.ToastUtil;
import com.velraria.sdk.AndroidUtils;
import com.n7277p.sdk.open.BaseChannelSdk;
import com.n7277p.sdk.open.N7277RoleInfo;

import java.util.Arrays;
import java.util.List;

public abstract class BaseUserAdapter implements ChannelUserAdapter {
    protected List<String> mSupportedMethods;
    protected Activity mActivity;
    protected BaseChannelSdk mChannelSdk;


    public BaseUserAdapter(Activity activity) {
        mActivity = activity;
        // supportedMethods() is called from the constructor, so an override runs before the
        // subclass's own fields are initialised; Arrays.asList returns a fixed-size list.
        mSupportedMethods = Arrays.asList(supportedMethods());
    }

    public boolean isSupportMethod(String methodName) {
        return mSupportedMethods.contains(methodName);
    }

    public void login() {
        if (!AndroidUtils.isNetworkAvailable(mActivity)) {
            ToastUtil.showToast("网络异常，请检查网络连接");
            return;
        }
        mChannelSdk.login();
    }

    /**
     * Returns false without calling the SDK when the network is unavailable.
     */
    public boolean submitExtraData(N7277RoleInfo roleInfo) {
        if (!AndroidUtils.isNetworkAvailable(mActivity)) {
            ToastUtil.showToast("网络异常，请检查网络连接");
            return false;
        }
        return mChannelSdk.submitExtraData(roleInfo);
    }

    /**
     * exit has no network check, so it reaches the SDK even when offline.
     */
    public void exit() {
        mChannelSdk.exit();
    }

    public void logout() {
        if (!AndroidUtils.isNetworkAvailable(mActivity)) {
            ToastUtil.showToast("网络异常，请检查网络连接");
            return;
        }
        mChannelSdk.logout();
    }

    /**
     * loginCustom, switchLogin and postGiftCode do nothing here and are not in the default
     * supported list, so isSupportMethod reports false for them unless a subclass adds them.
     */
    public void loginCustom(String params) {

    }

    public void switchLogin() {

    }

    public void postGiftCode(String params) {
    }

    public String[] supportedMethods() {
        return new String[]{"login", "logout", "exit", "submitExtraData"};
    }
}

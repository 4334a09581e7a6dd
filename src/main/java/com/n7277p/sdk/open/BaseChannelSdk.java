/*
 * Abstract base for a channel integration. Subclasses supply login, logout, pay, exit, listener
 * registration and role submission. init stores the activity and passes the global parameters on.
 * Optional hooks default to permissive answers: an empty order extension, a no-op identify, and
 * true for adult and identified.
 */
package com.n7277p.sdk.open;

import android.app.Activity;

import com.velraria.sdk.GlobalConfig;

public abstract class BaseChannelSdk {
    protected static BaseChannelSdk instance;
    protected Activity mActivity;

    public abstract void exit();

    public String getOrderExtension() {
        return "";
    }

    public void identify() {
    }

    public void init(Activity activity) {
        this.mActivity = activity;
        // The activity is stored and registerSDKListener runs before initSDK, so a subclass's
        // initSDK can rely on both.
        registerSDKListener();
        initSDK(activity, GlobalConfig.params);
    }

    protected abstract void initSDK(Activity activity, N7277Params params);

    public boolean isAdult() {
        return true;
    }

    public boolean isIdentify() {
        return true;
    }

    public abstract void login();

    public abstract void logout();

    public abstract void pay(N7277OrderInfo orderInfo);

    public abstract void registerSDKListener();

    public abstract boolean submitExtraData(N7277RoleInfo roleInfo);
}

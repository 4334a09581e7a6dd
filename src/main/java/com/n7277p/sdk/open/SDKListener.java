/*
 * Implements every ISdkListener callback by only passing a label to ApiTracker and ignoring the
 * arguments, so registering it through setSDKListener records when each event fires.
 */
package com.n7277p.sdk.open;

import com.velraria.sdk.ApiTracker;
import com.n7277p.sdk.interfaces.ISdkListener;

/**
 * SDK监听器的默认实现，仅记录各回调的调用
 */
public class SDKListener implements ISdkListener {

    /**
     * Each method tracks a fixed label equal to its own name, so each tracked event maps to
     * exactly one callback.
     */
    @Override
    public void onInitResult(InitResult result) {
        ApiTracker.getInstance().track("onInitResult");
    }

    @Override
    public void onAuthResult(LoginResult result) {
        ApiTracker.getInstance().track("onAuthResult");
    }

    @Override
    public void onPayResult(PayResult result) {
        ApiTracker.getInstance().track("onPayResult");
    }

    @Override
    public void onExitResult() {
        ApiTracker.getInstance().track("onExitResult");
    }

    @Override
    public void onLogout() {
        ApiTracker.getInstance().track("onLogout");
    }

    @Override
    public void onSubmitRole(int flag, String msg) {
        ApiTracker.getInstance().track("onSubmitRole");
    }

    @Override
    public void onResult(int code, String msg) {
        ApiTracker.getInstance().track("onResult");
    }
}

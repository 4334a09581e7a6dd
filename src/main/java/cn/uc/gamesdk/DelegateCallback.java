/*
 * ISdk implementation whose every method has an empty body, so calling it directly does nothing.
 * Its overrides drop the throws clauses, which lets callers holding this type skip catching the
 * SDK's checked exceptions.
 */
package cn.uc.gamesdk;

import android.app.Activity;

import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.param.SDKParams;

/**
 * 壳一侧交给SDK核心的回调对象；它实现的接口即代理的接口。壳一侧没有缺省动作，接口由核心实现
 */
public class DelegateCallback implements ISdk {
    @Override
    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
    }

    @Override
    public void initSdk(Activity activity, SDKParams params) {
    }

    @Override
    public void login(Activity activity, SDKParams params) {
    }

    @Override
    public void logout(Activity activity, SDKParams params) {
    }

    @Override
    public void pay(Activity activity, SDKParams params) {
    }

    @Override
    public void exit(Activity activity, SDKParams params) {
    }

    @Override
    public void submitRoleData(Activity activity, SDKParams params) {
    }

    @Override
    public void switchAccountCallback(Activity activity, SDKParams params) {
    }
}

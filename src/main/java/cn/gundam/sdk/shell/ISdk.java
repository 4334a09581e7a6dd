/*
 * Public operations of the game SDK, each taking the calling Activity and an SDKParams bag. The
 * entry class forwards every call to an implementation it loads during initSdk, so initSdk must
 * succeed before the others. The other calls therefore declare a not-initialized exception, and
 * all calls except registration declare a missing-Activity exception.
 */
package cn.gundam.sdk.shell;

import android.app.Activity;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;

/**
 * SDK对外接口，所有调用经代理转给SDK核心
 */
public interface ISdk {
    void registerSDKEventReceiver(SDKEventReceiver receiver);

    /**
     * initSdk declares no not-initialized exception because it is the call that performs
     * initialization.
     */
    void initSdk(Activity activity, SDKParams params) throws AliLackActivityException;

    void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException;

    void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException;

    void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException;

    void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException;

    void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException;

    void switchAccountCallback(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException;
}

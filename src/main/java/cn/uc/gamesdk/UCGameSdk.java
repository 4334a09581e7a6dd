/*
 * Process-wide entry point. initSdk checks the Activity, records debug mode, sets up device info
 * and stat storage, loads the core through SdkLoader and then forwards initialization to it.
 * Receivers registered before the core exists are queued and handed over once loading succeeds.
 * All other operations go through core(), which throws a not-initialized exception until the sdk
 * field is set.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.GameParams;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.gundam.sdk.shell.util.PhoneInfoUtil;
import cn.uc.gamesdk.loader.SdkLoader;
import cn.uc.gamesdk.logging.ApiStat;
import cn.uc.gamesdk.logging.StatConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * UC游戏SDK入口：initSdk时加载SDK核心，其余接口转给核心
 */
public final class UCGameSdk {
    private static final UCGameSdk INSTANCE = new UCGameSdk();

    // initSdk之前注册的接收者，核心加载后再交给核心
    private final List<SDKEventReceiver> pendingReceivers = new ArrayList<SDKEventReceiver>();
    /**
     * Null until SdkLoader returns a core; a failed load leaves it null, so later calls still
     * report not-initialized.
     */
    private ISdk sdk;

    private UCGameSdk() {

    }

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (sdk == null) {
            pendingReceivers.add(receiver);
        } else {
            sdk.registerSDKEventReceiver(receiver);
        }
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
        Context context = activity.getApplicationContext();
        // Debug mode is on only when params maps "debugMode" to Boolean.TRUE; null params or the
        // string "true" leave it off, which keeps StatConfig reporting enabled.
        GameParams.INSTANCE.setDebug(params != null && Boolean.TRUE.equals(params.get("debugMode")));
        PhoneInfoUtil.init(context);
        // StatConfig.isEnabled stays false while its directory is unset, so it is initialized
        // before any stat is recorded.
        StatConfig.init(context);
        ApiStat.recordStart(System.currentTimeMillis());
        ApiStat.recordPreLoad();
        sdk = SdkLoader.getInstance().init(activity.getApplication());
        if (sdk == null) {
            ApiStat.recordFailure();
            // A failed load is recorded and surfaces as an unchecked IllegalStateException rather
            // than a declared exception; pending receivers stay queued for a later attempt.
            throw new IllegalStateException("load sdk failed");
        }
        ApiStat.recordPreLoadSuccess();
        // Queued receivers are handed to the core in registration order, before the core's own
        // initSdk runs.
        for (SDKEventReceiver receiver : pendingReceivers) {
            sdk.registerSDKEventReceiver(receiver);
        }
        pendingReceivers.clear();
        sdk.initSdk(activity, params);
        // Success is recorded only if the core's initSdk returns normally; if it throws, this step
        // is skipped but sdk stays set.
        ApiStat.recordSuccess();
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        core().login(activity, params);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        core().logout(activity, params);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        core().pay(activity, params);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        core().exit(activity, params);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        core().submitRoleData(activity, params);
    }

    public void switchAccountCallback(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        core().switchAccountCallback(activity, params);
    }

    /**
     * Shared guard for all forwarding methods.
     */
    private ISdk core() throws AliNotInitException {
        if (sdk == null) {
            throw new AliNotInitException("call initSdk first");
        }
        return sdk;
    }
}

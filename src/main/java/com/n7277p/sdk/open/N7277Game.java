/*
 * Static entry point the game calls for init, login, logout, payment, role submission, exit and
 * activity lifecycle forwarding. Lifecycle methods log and pass the event to the ActivityCallBack
 * singleton. Login, logout, exit and role calls queue a task on N7277SDK.runOnMainThread, but only
 * when GameCallbackManager holds a userAdapter. Logout, payment and role submission do nothing
 * unless N7277SDK reports a logged-in user. The static isRoleNewApi flag links the role wrapper
 * methods to submitRoleInfo.
 */
package com.n7277p.sdk.open;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.velraria.sdk.ApiTracker;
import com.velraria.sdk.ApiUrls;
import com.velraria.sdk.ExitTask;
import com.velraria.sdk.GameCallbackManager;
import com.velraria.sdk.HttpClient;
import com.velraria.sdk.LoginTask;
import com.velraria.sdk.LogoutTask;
import com.velraria.sdk.OrderPayTask;
import com.velraria.sdk.ParamSigner;
import com.velraria.sdk.PayManager;
import com.velraria.sdk.RequestParams;
import com.velraria.sdk.RoleRequestCallback;
import com.velraria.sdk.SubmitRoleCallback;
import com.velraria.sdk.SubmitRoleTask;
import com.velraria.sdk.ToastUtil;
import com.n7277p.sdk.defaultSdk.ActivityCallBack;

import java.util.HashMap;
import java.util.Map;

public class N7277Game {
    public static final String TAG = "N7277Game";
    /**
     * The role wrappers set this just before calling submitRoleInfo, so it keeps their data type.
     * submitRoleInfo clears it on every call, so the flag affects only one submission.
     */
    public static boolean isRoleNewApi = false;

    /**
     * When ApiTracker is enabled, exit first checks which key APIs have been seen. A missing
     * required or lifecycle API logs an error under the 接口检查 tag, shows a toast and returns
     * without running ExitTask.
     */
    public static void exit() {
        N7277Log.dLog(TAG, "exit");
        GameCallbackManager manager = GameCallbackManager.getInstance();
        ApiTracker.getInstance().record("exit");
        if (ApiTracker.isEnabled()) {
            ApiTracker tracker = ApiTracker.getInstance();
            Map report = new HashMap();
            boolean success = true;
            // A name absent from both calledApis and reportedApis is marked "0" and clears
            // success. For example, if "logout" was never seen, the report gets logout="0" and the
            // exit task is skipped.
            String[] requiredApis = new String[]{"init", "login", "logout", "submitExtraData", "exit"};
            for (int i = 0; i < requiredApis.length; i++) {
                if (tracker.calledApis.contains(requiredApis[i]) || tracker.reportedApis.contains(requiredApis[i])) {
                    report.put(requiredApis[i], "1");
                } else {
                    N7277Log.eLog("接口检查", requiredApis[i] + "接口还没调用,请检查是否正确接入！");
                    report.put(requiredApis[i], "0");
                    success = false;
                }
            }
            // Missing callbacks are logged and marked "0" but leave success untouched, so they
            // never block exit.
            String[] callbackApis = new String[]{"onInitResult", "onAuthResult", "onLogout", "onExitResult", "onPayResult"};
            for (int i = 0; i < callbackApis.length; i++) {
                if (tracker.calledApis.contains(callbackApis[i]) || tracker.reportedApis.contains(callbackApis[i])) {
                    report.put(callbackApis[i], "1");
                } else {
                    N7277Log.eLog("接口检查", callbackApis[i] + "接口还没调用,请检查是否正确接入！");
                    report.put(callbackApis[i], "0");
                }
            }
            String[] lifecycleApis = new String[]{"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent", "onBackPressed", "onActivityResult", "onConfigurationChanged"};
            for (int i = 0; i < lifecycleApis.length; i++) {
                // onConfigurationChanged and onBackPressed are always marked "1" whatever the
                // tracker holds. Any other missing lifecycle name blocks exit.
                if (tracker.calledApis.contains(lifecycleApis[i]) || tracker.reportedApis.contains(lifecycleApis[i]) || lifecycleApis[i].equals("onConfigurationChanged") || lifecycleApis[i].equals("onBackPressed")) {
                    report.put(lifecycleApis[i], "1");
                } else {
                    N7277Log.eLog("接口检查", lifecycleApis[i] + "接口还没调用,请检查是否正确接入！");
                    report.put(lifecycleApis[i], "0");
                    success = false;
                }
            }
            // reset() runs on both the passing and the failing path, before the early return.
            tracker.reset();
            if (!success) {
                ToastUtil.showToast("API错误提示存在部分重要接口没调用，用“接口检查”为关键字查看打印日志！");
                return;
            }
        }
        // With tracking disabled or all checks passed, ExitTask still runs only if a userAdapter
        // exists.
        if (manager.userAdapter != null) {
            N7277SDK.getInstance().runOnMainThread(new ExitTask(manager));
        }
    }

    /**
     * A null activity is rejected with NullPointerException before anything is logged.
     */
    public static void init(Activity act) {
        if (act == null) {
            throw new NullPointerException("activity can't be null!");
        }
        N7277Log.dLog(TAG, "init");
        N7277SDK.getInstance().init(act);
    }

    private static boolean isLogin() {
        return N7277SDK.getInstance().isLogin();
    }

    /**
     * The call is recorded and checkNotice("2") runs regardless. LoginTask is queued only when a
     * userAdapter is present, so without one nothing further starts from here.
     */
    public static void login() {
        N7277Log.dLog(TAG, "login");
        GameCallbackManager manager = GameCallbackManager.getInstance();
        ApiTracker.getInstance().record("login");
        N7277SDK.getInstance().checkNotice("2");
        if (manager.userAdapter != null) {
            N7277SDK.getInstance().runOnMainThread(new LoginTask(manager));
        }
    }

    /**
     * When not logged in, logout is silently ignored: nothing is logged, recorded or queued.
     */
    public static void logout() {
        if (isLogin()) {
            N7277Log.dLog(TAG, "logout");
            GameCallbackManager manager = GameCallbackManager.getInstance();
            ApiTracker.getInstance().record("logout");
            if (manager.userAdapter != null) {
                N7277SDK.getInstance().runOnMainThread(new LogoutTask(manager));
            }
        }
    }

    /**
     * Each lifecycle method from here to onStop only logs and forwards its arguments unchanged to
     * the ActivityCallBack singleton.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent result) {
        N7277Log.dLog(TAG, "onActivityResult");
        ActivityCallBack.getInstance().onActivityResult(activity, requestCode, resultCode, result);
    }

    public static void onBackPressed(Activity activity) {
        N7277Log.dLog(TAG, "onBackPressed");
        ActivityCallBack.getInstance().onBackPressed(activity);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        N7277Log.dLog(TAG, "onConfigurationChanged");
        ActivityCallBack.getInstance().onConfigurationChanged(activity, newConfig);
    }

    public static void onCreate(Activity activity) {
        N7277Log.dLog(TAG, "onCreate");
        ActivityCallBack.getInstance().onCreate(activity);
    }

    public static void onDestroy(Activity activity) {
        N7277Log.dLog(TAG, "onDestroy");
        ActivityCallBack.getInstance().onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        N7277Log.dLog(TAG, "onNewIntent");
        ActivityCallBack.getInstance().onNewIntent(activity, intent);
    }

    public static void onPause(Activity activity) {
        N7277Log.dLog(TAG, "onPause");
        ActivityCallBack.getInstance().onPause(activity);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        N7277Log.dLog(TAG, "onRequestPermissionsResult");
        ActivityCallBack.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void onRestart(Activity activity) {
        N7277Log.dLog(TAG, "onRestart");
        ActivityCallBack.getInstance().onRestart(activity);
    }

    public static void onResume(Activity activity) {
        N7277Log.dLog(TAG, "onResume");
        ActivityCallBack.getInstance().onResume(activity);
    }

    public static void onStart(Activity activity) {
        N7277Log.dLog(TAG, "onStart");
        ActivityCallBack.getInstance().onStart(activity);
    }

    public static void onStop(Activity activity) {
        N7277Log.dLog(TAG, "onStop");
        ActivityCallBack.getInstance().onStop(activity);
    }

    /**
     * Payment needs a logged-in user and an order that passes checkOrderInfo. Otherwise nothing is
     * queued and no pay result comes from here.
     */
    public static void orderAndPay(N7277OrderInfo order) {
        if (isLogin()) {
            N7277Log.dLog(TAG, "orderAndPay->" + order.toString());
            PayManager payManager = PayManager.getInstance();
            if (order.checkOrderInfo()) {
                N7277SDK.getInstance().runOnMainThread(new OrderPayTask(payManager, order));
            }
        }
    }

    /**
     * The three role wrappers ignore a null info. Otherwise they stamp the data type and set
     * isRoleNewApi, so submitRoleInfo keeps that type instead of swapping it.
     */
    public static void roleCreateSumbitInfor(N7277RoleInfo info) {
        if (info != null) {
            info.setDataType(N7277RoleInfo.TYPE_ROLE_CREATE);
            isRoleNewApi = true;
            submitRoleInfo(info);
        }
    }

    public static void roleEnterGameSumbitInfor(N7277RoleInfo info) {
        if (info != null) {
            info.setDataType(N7277RoleInfo.TYPE_ROLE_ENTER_GAME);
            isRoleNewApi = true;
            submitRoleInfo(info);
        }
    }

    public static void roleUpdateSumbitInfor(N7277RoleInfo info) {
        if (info != null) {
            info.setDataType(N7277RoleInfo.TYPE_ROLE_UPDATE);
            isRoleNewApi = true;
            submitRoleInfo(info);
        }
    }

    /**
     * A null listener is rejected with NullPointerException before logging.
     */
    public static void setSDKListener(SDKListener listener) {
        if (listener == null) {
            throw new NullPointerException("SDKListener can't be null!");
        }
        N7277Log.dLog(TAG, "setSDKListener");
        N7277SDK.getInstance().setSDKListener(listener);
    }

    public static void submitRoleInfo(N7277RoleInfo info) {
        // A direct call, with isRoleNewApi false, swaps data type "1" for "2" and "2" for "1" and
        // leaves any other value as it is. For example, a direct call carrying "1" is submitted as
        // "2".
        if (!isRoleNewApi && info != null) {
            N7277Log.dLog(TAG, "需要修改->" + info.toString());
            String dataType = info.getDataType();
            if (dataType.equals("1")) {
                info.setDataType("2");
            } else if (dataType.equals("2")) {
                info.setDataType("1");
            }
        }
        // The flag is cleared before the login check, so a wrapper's flag never carries into a
        // later direct call, even when this submission stops for lack of login.
        isRoleNewApi = false;
        if (!isLogin()) {
            return;
        }
        N7277Log.dLog(TAG, "submitRoleInfo->" + info.toString());
        GameCallbackManager manager = GameCallbackManager.getInstance();
        // Invalid role info ends the call without recording submitExtraData or sending anything.
        if (info.checkRoleInfo()) {
            ApiTracker.getInstance().record("submitExtraData");
            PayManager pm = PayManager.getInstance();
            SubmitRoleCallback callback = new SubmitRoleCallback(manager);
            LoginResult loginResult = N7277SDK.getInstance().getLoginResult();
            // The server report needs a stored login result. The common request params are merged
            // with the role map, signed, and posted to the role URL.
            if (loginResult != null && info != null) {
                Map<String, String> orderParams = RequestParams.buildParams();
                orderParams.putAll(info.toMap());
                Map<String, String> signedParams = ParamSigner.sign(orderParams);
                N7277Log.dLog("RequestManager", "提交角色请求->" + ApiUrls.getRoleLogUpUrl());
                HttpClient.getInstance().post(ApiUrls.getRoleLogUpUrl(), signedParams, new RoleRequestCallback(pm, callback), true);
            }
            // This runs independently of the server post: the channel task runs when a userAdapter
            // exists and supports submitExtraData. Both can happen for one call.
            if (manager.userAdapter != null && manager.isSupported("submitExtraData")) {
                N7277SDK.getInstance().runOnMainThread(new SubmitRoleTask(manager, info));
            }
        }
    }
}

/*
 * Singleton facade for the channel SDK. init stores the product code and key in AppConfig and then
 * initialises the channel adapter, and exit goes to the same adapter. The lifecycle methods
 * forward one-to-one to ActivityAdapter. showPrivace loads the privacy and user-agreement URLs
 * from GlobalConfig.params, makes sure PreferenceHelper has preferences and an editor, then shows
 * ProtocolDialog and maps agree and disagree to onSuccess and onFailed.
 */
package com.velvavo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.n7277p.sdk.open.protocol.ProtocolDialog;
import com.velraria.sdk.GlobalConfig;
import com.velraria.sdk.PreferenceHelper;
import com.velvavo.apiadapter.ISdkAdapter;
import com.velvavo.apiadapter.uc.ActivityAdapter;
import com.velvavo.apiadapter.uc.SdkAdapter;
import com.velvavo.utility.AppConfig;

/** 渠道 SDK 入口：初始化、退出、隐私协议、Activity 生命周期 */
public class Sdk {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking. Both adapter
     * references are taken from their singletons once, at that moment.
     */
    private static final Sdk instance = new Sdk();

    private final ISdkAdapter sdkAdapter = SdkAdapter.getInstance();
    private final ActivityAdapter activityAdapter = ActivityAdapter.getInstance();

    public static Sdk getInstance() {
        return instance;
    }

    public ISdkAdapter getSdkAdapter() {
        return sdkAdapter;
    }

    /** 记下产品编码与密钥（请求签名、加密用），再初始化渠道 */
    public void init(Activity activity, String productCode, String productKey) {
        // Stored before sdkAdapter.init, so the product settings are already in place while the
        // channel initialises.
        AppConfig.getInstance().setProduct(productCode, productKey);
        sdkAdapter.init(activity);
    }

    public void exit(Activity activity) {
        sdkAdapter.exit(activity);
    }

    /** 隐私政策/用户协议弹框（地址取自 n7277p_config.properties）：同意 onSuccess，不同意 onFailed */
    public void showPrivace(Activity activity, final BaseCallBack callBack) {
        // Both URLs are read again on every call, so the dialog uses the current config values.
        GlobalConfig.privacyUrl = GlobalConfig.params.getString("PrivacyUrl");
        GlobalConfig.userUrl = GlobalConfig.params.getString("UserUrl");
        PreferenceHelper helper = PreferenceHelper.getInstance();
        // The preferences file n7277psdk is opened only when nothing has set it yet, so an
        // existing preferences and editor pair is kept. Either way the helper is ready before
        // ProtocolDialog is built.
        if (helper.preferences == null) {
            helper.preferences = activity.getSharedPreferences("n7277psdk", Context.MODE_PRIVATE);
            helper.editor = helper.preferences.edit();
        }
        new ProtocolDialog(activity, new ProtocolDialog.AgreementCallBack() {
            @Override
            public void onAgree() {
                callBack.onSuccess();
            }

            @Override
            public void onDisAgree() {
                callBack.onFailed();
            }
        }).show();
    }

    public void onCreate(Activity activity) {
        activityAdapter.onCreate(activity);
    }

    public void onStart(Activity activity) {
        activityAdapter.onStart(activity);
    }

    public void onRestart(Activity activity) {
        activityAdapter.onRestart(activity);
    }

    public void onResume(Activity activity) {
        activityAdapter.onResume(activity);
    }

    public void onPause(Activity activity) {
        activityAdapter.onPause(activity);
    }

    public void onStop(Activity activity) {
        activityAdapter.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        activityAdapter.onDestroy(activity);
    }

    /**
     * Unlike the other forwards, this one and onConfigurationChanged take no Activity.
     */
    public void onNewIntent(Intent intent) {
        activityAdapter.onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        activityAdapter.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        activityAdapter.onConfigurationChanged(newConfig);
    }
}

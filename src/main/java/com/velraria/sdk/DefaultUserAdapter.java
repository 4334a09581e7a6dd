/*
 * Default user system. Its constructor records the activity in DefaultSdkState and reports init
 * success to N7277SDK straight away. Login and pay both open GameActivity on bundled HTML pages.
 * Logout asks for confirmation before sending the logout callbacks, and exit shows ExitDialog.
 */
package com.velraria.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.n7277p.sdk.adapter.BaseUserAdapter;
import com.n7277p.sdk.defaultSdk.GameActivity;
import com.n7277p.sdk.open.InitResult;
import com.n7277p.sdk.open.LoginResult;
import com.n7277p.sdk.open.N7277Code;
import com.n7277p.sdk.open.N7277Log;
import com.n7277p.sdk.open.N7277RoleInfo;
import com.n7277p.sdk.open.N7277SDK;

/**
 * 默认的用户系统.
 */
public final class DefaultUserAdapter extends BaseUserAdapter {

    public DefaultUserAdapter(Activity mActivity) {
        super(mActivity);
        DefaultSdkState sdkState = DefaultSdkState.getInstance();
        N7277Log.dLog("Default SDK Init");
        sdkState.mActivity = mActivity;
        // 初始化
        N7277SDK.getInstance().onResult(N7277Code.CODE_INIT_SUCCESS, "N7277P SDK" + " Default Sdk init success !");
        InitResult initResult = new InitResult(false);
        N7277SDK.getInstance().onInitResult(initResult);
    }

    @Override
    public void login() {
        DefaultSdkState sdkState = DefaultSdkState.getInstance();
        N7277Log.dLog("Default SDK Login");
        LoginResult loginResult = N7277SDK.getInstance().getLoginResult();
        // A stored token counts as logged in; the user must log out before the login page opens
        // again.
        if (loginResult != null && loginResult.getToken() != null) {
            Toast.makeText(sdkState.mActivity, "已经登录，请切换账号登陆", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent toLoginIntent = new Intent(sdkState.mActivity, GameActivity.class);
        toLoginIntent.putExtra("url", "file:///android_asset/n7277sdk/html/login.html");
        sdkState.mActivity.startActivityForResult(toLoginIntent, 121);
    }

    @Override
    public void logout() {
        DefaultSdkState sdkState = DefaultSdkState.getInstance();
        N7277Log.dLog("Default SDK Logout");
        // Nothing happens when the SDK reports no login.
        if (N7277SDK.getInstance().isLogin()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(sdkState.mActivity);
            builder.setTitle("切换帐号");
            builder.setMessage("需要切换么？");
            builder.setCancelable(true);
            // The positive button is labelled "cancel" and does nothing, leaving the dialog to
            // close. Confirmation is on the neutral button.
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    N7277Log.dLog("N7277P SDK" + " DefaultSDK", "Logout interface");
                    //  推送SDK退出回调
                    N7277SDK.getInstance().onResult(N7277Code.CODE_LOGOUT_SUCCESS, "CODE_LOGOUT_SUCCESS!");
                    //  推送SDK切换账号回调
                    N7277SDK.getInstance().onLogout();
                }
            });
            builder.show();
        }
    }

    @Override
    public void exit() {
        DefaultSdkState.getInstance();
        // The dialog is attached to the SDK's current activity rather than the one stored in
        // DefaultSdkState.
        new ExitDialog(N7277SDK.getInstance().getActivity()).show();
    }

    @Override
    public boolean submitExtraData(N7277RoleInfo roleInfo) {
        DefaultSdkState.getInstance();
        // Returns true for any non-null role and sends no data.
        if (roleInfo == null) {
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void postGiftCode(String giftCode) {
        // Only shows a toast; the gift code is not used.
        ToastUtil.showToast("调用[上传礼包兑换码]接口成功，还需要经过打包工具来打出最终的渠道包");
    }
}

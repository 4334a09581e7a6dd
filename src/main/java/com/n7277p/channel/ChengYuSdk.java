/*
 * Adapts the velvavo channel SDK to the N7277 framework through a lazily created singleton.
 * registerSDKListener installs velvavo notifiers that turn init, login, logout, account-switch and
 * exit outcomes into N7277SDK result codes and callbacks. pay and submitExtraData copy N7277 order
 * and role objects field by field into velvavo OrderInfo and GameRoleInfo. switchUser and isSwitch
 * carry an account switch from the switch notifier to the next login call. mActivity, inherited
 * from the base class, is the activity every velvavo call here uses.
 */
package com.n7277p.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.velvavo.Payment;
import com.velvavo.Platform;
import com.velvavo.Sdk;
import com.velvavo.User;
import com.velvavo.entity.GameRoleInfo;
import com.velvavo.entity.OrderInfo;
import com.velvavo.entity.UserInfo;
import com.velvavo.notifier.ExitNotifier;
import com.velvavo.notifier.InitNotifier;
import com.velvavo.notifier.LoginNotifier;
import com.velvavo.notifier.LogoutNotifier;
import com.velvavo.notifier.PayNotifier;
import com.velvavo.notifier.SwitchAccountNotifier;
import com.n7277p.sdk.open.BaseChannelSdk;
import com.n7277p.sdk.open.InitResult;
import com.n7277p.sdk.open.N7277Code;
import com.n7277p.sdk.open.N7277Log;
import com.n7277p.sdk.open.N7277OrderInfo;
import com.n7277p.sdk.open.N7277Params;
import com.n7277p.sdk.open.N7277RoleInfo;
import com.n7277p.sdk.open.N7277SDK;

import java.util.HashMap;
import java.util.Map;

public class ChengYuSdk extends BaseChannelSdk {

    private static final String TAG = "QianHuan Sdk";

    /**
     * Account data captured at the last account switch; it is read only by login while isSwitch is
     * true.
     */
    private Map<String, String> switchUser;
    /**
     * True between a successful account switch and the next login() call.
     */
    private boolean isSwitch = false;
    /**
     * Set to true only by the init success notifier; it stays false after an init failure.
     */
    boolean mInitSuccess;

    /**
     * Creates the object on the first call and stores it in the inherited instance field; later
     * calls return that same object, so ChengYuPay and ChengYuUser share it.
     */
    public static BaseChannelSdk getInstance() {
        if (instance == null) {
            instance = new ChengYuSdk();
        }
        return instance;
    }

    @Override
    public void registerSDKListener() {
        // The setters are chained, and each notifier passes a velvavo outcome on to N7277SDK.
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                mInitSuccess = true;
                // A status code and message are reported first, then the InitResult that carries
                // success.
                N7277SDK.getInstance().onResult(N7277Code.CODE_INIT_SUCCESS, "QianHuan Sdk init success");
                InitResult result = new InitResult(true);
                N7277SDK.getInstance().onInitResult(result);

            }

            @Override
            public void onFailed(String code, String msg) {
                // Failure reports only a code; the velvavo code and msg are not passed on, and no
                // InitResult is sent.
                N7277SDK.getInstance().onResult(N7277Code.CODE_INIT_FAIL, "QianHuan Sdk init failure");
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                // A null userInfo produces no callback at all, so the N7277 side hears nothing
                // about that login.
                if (userInfo != null) {
                    // A normal login passes only uid and token; a switched account also carries
                    // user_name.
                    Map<String, String> map = new HashMap<String, String>() {{
                        put("uid", userInfo.getUID());
                        put("token", userInfo.getToken());
                    }};
                    N7277SDK.getInstance().onLoginResult(map);

                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // The velvavo error code is appended to the message; cancel below reports the same
                // fail code with a different message.
                N7277SDK.getInstance().onResult(N7277Code.CODE_LOGIN_FAIL, "QianHuan Sdk login failure " + code);
            }

            @Override
            public void onCancel() {
                N7277SDK.getInstance().onResult(N7277Code.CODE_LOGIN_FAIL, "QianHuan Sdk login cancel");
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                N7277SDK.getInstance().onResult(3, "QianHuan Sdk logout success");
                N7277SDK.getInstance().onLogout();
            }

            @Override
            public void onFailed(String code, String msg) {
                N7277SDK.getInstance().onResult(N7277Code.CODE_LOGOUT_FAIL, "QianHuan Sdk logout fail");
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                if (userInfo != null) {
                    // The switch is reported to N7277 as a logout now and as a login on the next
                    // login() call.
                    isSwitch = true;
                    N7277SDK.getInstance().onResult(3, "QianHuan Sdk logout success");
                    N7277SDK.getInstance().onLogout();

                    // Kept for the next login() call, which reports it without showing the login UI
                    switchUser = new HashMap<String, String>() {{
                        put("uid", userInfo.getUID());
                        put("user_name", userInfo.getUserName());
                        put("token", userInfo.getToken());
                    }};
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                N7277SDK.getInstance().onResult(N7277Code.CODE_LOGIN_FAIL, "QianHuan Sdk login failure");
            }

            @Override
            public void onCancel() {
                N7277SDK.getInstance().onResult(N7277Code.CODE_LOGIN_FAIL, "QianHuan Sdk login cancel");
            }
        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String msg, String orderId, String extInfo) {

            }

            @Override
            public void onFailed(String msg, String orderId, String code) {

            }

            @Override
            public void onCancel(String orderId) {

            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // The exit result is reported only on success.
                N7277SDK.getInstance().onResult(N7277Code.CODE_EXIT_SUCCESS, "QianHuan Sdk exit success");
                N7277SDK.getInstance().onExitResult();
            }

            @Override
            public void onFailed(String code, String msg) {

            }
        });
    }

    @Override
    public void initSDK(final Activity activity, N7277Params n7277Params) {
        N7277Log.dLog(TAG, "initSDK();");
        // Both keys are read from the N7277 params and passed unchanged to Sdk.init.
        String productCode = n7277Params.getString("productCode");
        String productKey = n7277Params.getString("productKey");

        // onCreate and init both use the stored mActivity, not the activity argument, and onCreate
        // runs before init.
        Sdk.getInstance().onCreate(mActivity);
        Sdk.getInstance().init(mActivity,productCode, productKey);

    }

    @Override
    public void login() {
        N7277Log.wLog(TAG, "login start");
        // Right after an account switch, login reports the cached switchUser map and clears the
        // flag, so only the first login after a switch skips the login UI.
        if (isSwitch) {
            isSwitch = false;
            N7277SDK.getInstance().onLoginResult(switchUser);
            return;
        }
        // The outcome arrives through the LoginNotifier registered above, not as a return value.
        User.getInstance().login(mActivity);

    }

    @Override
    public void logout() {
        Log.d(TAG, "logout");
        User.getInstance().logout(mActivity);

    }

    @Override
    public void pay(N7277OrderInfo n7277OrderInfo) {
        N7277Log.wLog("pay start", "原始参数：" + n7277OrderInfo.toString());
        // The role data is rebuilt from the order itself, with the party name fixed to "无".
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(n7277OrderInfo.getServerId());
        gameRoleInfo.setServerName(n7277OrderInfo.getServerName());
        gameRoleInfo.setGameRoleName(n7277OrderInfo.getRoleName());
        gameRoleInfo.setGameRoleID(n7277OrderInfo.getRoleId());
        gameRoleInfo.setGameUserLevel(n7277OrderInfo.getRoleLevel());
        gameRoleInfo.setVipLevel(n7277OrderInfo.getVip());
        gameRoleInfo.setGameBalance(n7277OrderInfo.getCoinNum());
        gameRoleInfo.setPartyName("无");
        gameRoleInfo.setRoleCreateTime(n7277OrderInfo.getAddTime());

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(n7277OrderInfo.getOrderID());
        orderInfo.setGoodsName(n7277OrderInfo.getProductName());
        // buyNum and price arrive as strings and are parsed here, so a non-numeric value throws
        // before Payment.pay is reached; for example "1" becomes 1 and "6.00" becomes 6.0.
        orderInfo.setCount(Integer.parseInt(n7277OrderInfo.getBuyNum()));
        orderInfo.setAmount(Double.parseDouble(n7277OrderInfo.getPrice()));
        orderInfo.setGoodsID(n7277OrderInfo.getProductId());
        orderInfo.setGoodsDesc(n7277OrderInfo.getProductDesc());
        // The CP order ID is sent both as the order ID and as the extras parameter.
        orderInfo.setExtrasParams(n7277OrderInfo.getOrderID());
        Payment.getInstance().pay(mActivity, orderInfo, gameRoleInfo);
    }

    @Override
    public boolean submitExtraData(N7277RoleInfo n7277RoleInfo) {
        N7277Log.wLog("submitExtraData()", n7277RoleInfo.toString());
        // getPartyName and getGender must not return null, because isEmpty and equals are called
        // on them; an empty or "0" party name becomes "无帮派".
        String partyName = n7277RoleInfo.getPartyName();
        if (partyName.isEmpty() || partyName.equals("0")) {
            partyName = "无帮派";
        }
        String roleSex = n7277RoleInfo.getGender();
        // Gender "0" maps to "男"; every other value, including an empty string, maps to "女".
        if (roleSex.equals("0")) {
            roleSex = "男";
        } else {
            roleSex = "女";
        }
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(n7277RoleInfo.getServerID());
        gameRoleInfo.setServerName(n7277RoleInfo.getServerName());
        gameRoleInfo.setGameRoleName(n7277RoleInfo.getRoleName());
        gameRoleInfo.setGameRoleID(n7277RoleInfo.getRoleID());
        gameRoleInfo.setGameUserLevel(n7277RoleInfo.getRoleLevel());
        gameRoleInfo.setVipLevel(n7277RoleInfo.getVipLv());
        gameRoleInfo.setGameBalance(n7277RoleInfo.getBalance());
        gameRoleInfo.setPartyName(partyName);
        gameRoleInfo.setRoleCreateTime(n7277RoleInfo.getCreateTime());
        gameRoleInfo.setPartyId(n7277RoleInfo.getPartyId());
        gameRoleInfo.setGameRoleGender(roleSex);
        gameRoleInfo.setGameRolePower(n7277RoleInfo.getPower());
        gameRoleInfo.setPartyRoleId(n7277RoleInfo.getPartyMasterId());
        gameRoleInfo.setPartyRoleName(n7277RoleInfo.getPartyMasterName());
        gameRoleInfo.setProfessionId(n7277RoleInfo.getOccupationId());
        gameRoleInfo.setProfession(n7277RoleInfo.getOccupationName());
        gameRoleInfo.setFriendlist("无");
        // dataType "2" calls setGameRoleInfo with true, "1" and "3" call it with false, and any
        // other value reports nothing; a null dataType throws, and otherwise the method returns
        // true.
        switch (n7277RoleInfo.getDataType()) {
            case "1":
                User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, false);
                break;
            case "2":
                User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, true);
                break;
            case "3":
                User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, false);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void exit() {
        N7277Log.wLog(TAG, "exit start");
        // When the platform shows its own exit dialog, exit is called directly; otherwise this
        // confirmation dialog asks the user first.
        if (Platform.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(mActivity);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle("退出");
            builder.setMessage("是否退出游戏?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Sdk.getInstance().exit(mActivity);
                }
            });
            // A null listener means cancel only dismisses the dialog, and the game keeps running.
            builder.setNegativeButton("取消", null);
            builder.show();
        }
    }
}

/*
 * Forwards login, logout and role reports to the UC UserAdapter. setGameRoleInfo always tells the
 * channel first, then, only when getUserInfo returns a user, sends the role to
 * SdkApiClient.submitRoleInfo on a new thread and logs the reply message.
 */
package com.velvavo;

import android.app.Activity;
import android.util.Log;

import com.velvavo.apiadapter.IUserAdapter;
import com.velvavo.apiadapter.uc.UserAdapter;
import com.velvavo.entity.GameRoleInfo;
import com.velvavo.entity.UserInfo;
import com.velvavo.ex.ExUtils;
import com.velvavo.net.SdkApiClient;

/** 登录、注销、角色上报 */
public class User {
    private static final User instance = new User();

    private final IUserAdapter userAdapter = UserAdapter.getInstance();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        userAdapter.login(activity);
    }

    public void logout(Activity activity) {
        userAdapter.logout(activity);
    }

    /** 角色上报给渠道，已登录时也报给渠道 SDK 服务器 */
    public void setGameRoleInfo(final Activity activity, final GameRoleInfo roleInfo, boolean isCreateRole) {
        // isCreateRole goes into the adapter's parameter named isLevelUp.
        userAdapter.setGameRoleInfo(activity, roleInfo, isCreateRole);
        final UserInfo user = getUserInfo();
        if (user == null) {
            return;
        }
        new Thread(() -> {
            try {
                Log.d("User", "role report: " + new SdkApiClient().submitRoleInfo(activity, user.getUID(), user.getUserName(), roleInfo).getMessage());
            } catch (Exception e) {
                // Errors are only printed; the caller is not told.
                ExUtils.printThrowableInfo(e);
            }
        }).start();
    }

    public UserInfo getUserInfo() {
        // Passes a null Activity to the adapter.
        return userAdapter.getUserInfo(null);
    }
}

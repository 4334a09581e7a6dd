/*
 * Channel account contract: login, logout, role reports and the current UserInfo, which User
 * treats as logged out when null.
 */
package com.velvavo.apiadapter;

import android.app.Activity;

import com.velvavo.entity.GameRoleInfo;
import com.velvavo.entity.UserInfo;

/** 登录/注销/角色上报 渠道适配接口 */
public interface IUserAdapter {
    void login(Activity activity);

    void logout(Activity activity);

    void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isLevelUp);

    UserInfo getUserInfo(Activity activity);
}

/*
 * Channel login, logout, exit and role data submission, plus a by-name support check.
 */
package com.velraria.sdk;

import com.n7277p.sdk.open.N7277RoleInfo;

/**
 * 渠道用户系统接口
 */
public interface ChannelUserAdapter {
    boolean isSupportMethod(String methodName);

    void login();

    void logout();

    void exit();

    boolean submitExtraData(N7277RoleInfo roleInfo);
}

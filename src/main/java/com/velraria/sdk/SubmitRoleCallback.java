/*
 * Passes the role report outcome to N7277SDK.onSubmitRole: the success code with the result
 * string, or the failure code with the message.
 */
package com.velraria.sdk;

import com.n7277p.sdk.open.N7277Code;
import com.n7277p.sdk.open.N7277SDK;

/**
 * 角色上报结果回调给游戏
 */
public final class SubmitRoleCallback implements DomainCallback {
    final GameCallbackManager manager;

    public SubmitRoleCallback(GameCallbackManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(String result) {
        N7277SDK.getInstance().onSubmitRole(N7277Code.CODE_SUBMIT_ROLE_SUCCESS, result);
    }

    @Override
    public void onFailed(String msg) {
        N7277SDK.getInstance().onSubmitRole(N7277Code.CODE_SUBMIT_ROLE_FAILED, msg);
    }
}

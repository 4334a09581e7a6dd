/*
 * Role report callback that hands SubmitRoleCallback to SignRequestCallback with no overrides.
 */
package com.velraria.sdk;

/**
 * 角色上报的应答，交给 SubmitRoleCallback
 */
public final class RoleRequestCallback extends SignRequestCallback {
    public RoleRequestCallback(PayManager manager, SubmitRoleCallback callback) {
        super(manager, callback);
    }
}

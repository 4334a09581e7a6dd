/*
 * Runnable that gives the stored role info to the userAdapter's submitExtraData; the adapter must
 * be set first, and the boolean it returns is not kept.
 */
package com.velraria.sdk;

import com.n7277p.sdk.open.N7277RoleInfo;

public final class SubmitRoleTask implements Runnable {
    private final GameCallbackManager manager;
    private final N7277RoleInfo roleInfo;

    public SubmitRoleTask(GameCallbackManager manager, N7277RoleInfo roleInfo) {
        this.manager = manager;
        this.roleInfo = roleInfo;
    }

    @Override
    public void run() {
        manager.userAdapter.submitExtraData(roleInfo);
    }
}

/*
 * Runnable that starts logout through the manager's userAdapter, which must be set before it runs.
 */
package com.velraria.sdk;

public final class LogoutTask implements Runnable {
    private final GameCallbackManager manager;

    public LogoutTask(GameCallbackManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.userAdapter.logout();
    }
}

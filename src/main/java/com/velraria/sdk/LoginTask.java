/*
 * Runnable that starts login through the manager's userAdapter, which must be set before it runs.
 */
package com.velraria.sdk;

public final class LoginTask implements Runnable {
    private final GameCallbackManager manager;

    public LoginTask(GameCallbackManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.userAdapter.login();
    }
}

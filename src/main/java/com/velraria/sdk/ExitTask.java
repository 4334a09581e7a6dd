/*
 * Runnable that calls exit on the manager's userAdapter, which must be set before it runs.
 */
package com.velraria.sdk;

public final class ExitTask implements Runnable {
    private final GameCallbackManager manager;

    public ExitTask(GameCallbackManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.userAdapter.exit();
    }
}

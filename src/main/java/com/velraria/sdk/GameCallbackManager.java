/*
 * Shared holder of the ChannelUserAdapter chosen at init; the task Runnables call through its
 * public userAdapter.
 */
package com.velraria.sdk;

/**
 * 持有初始化时选定的用户适配器
 */
public final class GameCallbackManager {
    private static GameCallbackManager instance;
    public ChannelUserAdapter userAdapter;

    public static GameCallbackManager getInstance() {
        if (instance == null) {
            instance = new GameCallbackManager();
        }
        return instance;
    }

    /**
     * False while no adapter is set.
     */
    public boolean isSupported(String method) {
        return userAdapter != null && userAdapter.isSupportMethod(method);
    }
}

/*
 * Lazily created shared session with a public pluginModule, null until assigned.
 */
package com.velraria.sdk;

public final class SdkSession {
    private static SdkSession instance;
    public PluginModule pluginModule;

    public static SdkSession getInstance() {
        if (instance == null) {
            instance = new SdkSession();
        }
        return instance;
    }
}

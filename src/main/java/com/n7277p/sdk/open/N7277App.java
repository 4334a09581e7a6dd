/*
 * Application subclass that forwards attach, configuration-change and create events to the
 * N7277SDK singleton. Each override calls the GameApplication superclass first, so the SDK only
 * sees an event after the base class has handled it.
 */
package com.n7277p.sdk.open;

import android.content.Context;
import android.content.res.Configuration;

import com.velvavo.GameApplication;

public class N7277App extends GameApplication {

    public N7277App() {
        super(0);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        N7277SDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        N7277SDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        N7277SDK.getInstance().appCreate(this);
    }
}

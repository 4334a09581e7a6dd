/*
 * Application-level hooks for base-context attach, configuration change and create events; none of
 * them receives the Application itself.
 */
package com.n7277p.sdk.interfaces;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    public void onProxyAttachBaseContext(Context base);

    public void onProxyConfigurationChanged(Configuration newConfig);

    public void onProxyCreate();
}

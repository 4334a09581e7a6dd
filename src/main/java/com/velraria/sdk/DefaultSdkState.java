/*
 * Lazily created, process-wide holder for the host activity and the current order. The user
 * adapter fills it and the pay adapter reads it.
 */
package com.velraria.sdk;

import android.app.Activity;

import com.n7277p.sdk.open.N7277OrderInfo;

public final class DefaultSdkState {
    /**
     * Package-private, and set only by the DefaultUserAdapter constructor in the code shown. Until
     * then, pay and login have no activity to start from.
     */
    Activity mActivity;
    public N7277OrderInfo orderInfo;
    private static DefaultSdkState instance;

    public static DefaultSdkState getInstance() {
        if (instance == null) {
            instance = new DefaultSdkState();
        }
        return instance;
    }
}

/*
 * User adapter that binds the ChengYuSdk singleton and runs its init with the given activity.
 */
package com.n7277p.channel;

import android.app.Activity;

import com.n7277p.sdk.adapter.BaseUserAdapter;

public class ChengYuUser extends BaseUserAdapter {
    public ChengYuUser(Activity activity) {
        super(activity);
        mChannelSdk = ChengYuSdk.getInstance();
        mChannelSdk.init(activity);
    }

}

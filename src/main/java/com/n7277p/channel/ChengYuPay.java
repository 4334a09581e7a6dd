/*
 * Payment adapter bound to the shared ChengYuSdk singleton, the same instance the user adapter
 * initialises.
 */
package com.n7277p.channel;

import android.app.Activity;

import com.n7277p.sdk.adapter.BasePayAdapter;

public class ChengYuPay extends BasePayAdapter {

    public ChengYuPay(Activity activity) {
        super(activity);
        mChannelSdk = ChengYuSdk.getInstance();
    }

}

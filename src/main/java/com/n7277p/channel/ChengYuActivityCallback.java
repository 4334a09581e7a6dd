/*
 * Forwards each Activity lifecycle event this callback receives to the velvavo Sdk singleton, so
 * the channel SDK sees the same create, start, resume, pause, stop, restart, destroy,
 * activity-result, new-intent and configuration events as the host activity. No state is kept
 * here, and calls reach the Sdk in whatever order the caller makes them.
 */
package com.n7277p.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.velvavo.Sdk;
import com.n7277p.sdk.defaultSdk.BaseActivityCallBack;

public class ChengYuActivityCallback extends BaseActivityCallBack {
    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        Sdk.getInstance().onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Activity activity) {
        Sdk.getInstance().onCreate(activity);

    }

    @Override
    public String getTag() {
        // A plain identifying label; nothing in this class reads it.
        return "QianHuan ActivityCallback";
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);

    }

    @Override
    public void onDestroy(Activity activity) {
        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Only the intent is passed on; the activity argument is not used here.
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Sdk.getInstance().onStop(activity);

    }
}

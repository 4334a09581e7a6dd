/*
 * Abstract lifecycle listener whose every callback only logs its own name under the tag from
 * getTag(). Channel classes extend it and override just the events they need. ActivityCallBack
 * finds such subclasses by scanning for concrete BaseActivityCallBack types and creates them with
 * getDeclaredConstructor(), so a subclass needs a no-argument constructor or it is skipped.
 */
package com.n7277p.sdk.defaultSdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.n7277p.sdk.interfaces.IActivityCallback;
import com.n7277p.sdk.open.N7277Log;

public abstract class BaseActivityCallBack implements IActivityCallback {
    /**
     * Called on every default callback to tag its log line, so every event costs one call here.
     */
    protected abstract String getTag();

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        N7277Log.dLog(getTag(), "onActivityResult();");
    }

    @Override
    public void onBackPressed(Activity activity) {
        N7277Log.dLog(getTag(), "onBackPressed();");
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        N7277Log.dLog(getTag(), "onConfigurationChanged();");
    }

    @Override
    public void onCreate(Activity activity) {
        N7277Log.dLog(getTag(), "onCreate();");
    }

    @Override
    public void onDestroy(Activity activity) {
        N7277Log.dLog(getTag(), "onDestroy();");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        N7277Log.dLog(getTag(), "onNewIntent();");
    }

    @Override
    public void onPause(Activity activity) {
        N7277Log.dLog(getTag(), "onPause();");
    }

    /**
     * An override here gets no tracker entry from ActivityCallBack for this event, only whatever
     * it logs itself.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        N7277Log.dLog(getTag(), "onRequestPermissionsResult();");
    }

    @Override
    public void onRestart(Activity activity) {
        N7277Log.dLog(getTag(), "onRestart();");
    }

    @Override
    public void onResume(Activity activity) {
        N7277Log.dLog(getTag(), "onResume();");
    }

    @Override
    public void onStart(Activity activity) {
        N7277Log.dLog(getTag(), "onStart();");
    }

    @Override
    public void onStop(Activity activity) {
        N7277Log.dLog(getTag(), "onStop();");
    }
}

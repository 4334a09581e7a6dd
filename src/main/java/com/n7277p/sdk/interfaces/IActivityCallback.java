/*
 * Declares hooks that mirror Android Activity lifecycle, result and permission callbacks. Each
 * hook takes the host Activity first, so one implementation can serve any activity that forwards
 * its events. The other arguments are those the framework supplied, such as request codes, grant
 * results or new intents.
 */
package com.n7277p.sdk.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityCallback {
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public void onBackPressed(Activity activity);

    public void onConfigurationChanged(Activity activity, Configuration configuration);

    public void onCreate(Activity activity);

    public void onDestroy(Activity activity);

    public void onNewIntent(Activity activity, Intent intent);

    public void onPause(Activity activity);

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public void onRestart(Activity activity);

    public void onResume(Activity activity);

    public void onStart(Activity activity);

    public void onStop(Activity activity);
}

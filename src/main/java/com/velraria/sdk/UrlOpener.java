/*
 * Opens a URL with whatever app handles ACTION_VIEW for it.
 */
package com.velraria.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.n7277p.sdk.open.N7277Log;

public final class UrlOpener {

    public static void openUrl(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK launches the viewer as its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // A failure, such as no app to handle the URL, is logged and not thrown.
            N7277Log.eLog("UrlOpener", "无法打开：" + url + " " + e.getMessage());
        }
    }
}

/*
 * Shows a short toast from any thread by posting it to the main looper, using the application
 * context obtained from N7277SDK.
 */
package com.velraria.sdk;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.n7277p.sdk.open.N7277SDK;

/**
 * <显示Toast的类>
 *
 */

public final class ToastUtil {
    /**
     * 显示Toast
     *
     * @param message message
     */
    public static void showToast(final String message) {
        // A new main-looper Handler per call; the toast is built and shown later on the main
        // thread, not during this call.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(N7277SDK.getInstance().getApplication().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

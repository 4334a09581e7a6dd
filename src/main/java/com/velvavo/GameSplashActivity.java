/*
 * Splash base: fills the window with the subclass's color and, one second later, calls
 * onSplashStop once.
 */
package com.velvavo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** 闪屏：铺满背景色，稍候调用一次 onSplashStop() */
public abstract class GameSplashActivity extends Activity {
    private static final long SPLASH_MILLIS = 1000;

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        // Posted to the main looper; if the activity is finishing by then, onSplashStop is
        // skipped.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!isFinishing()) {
                onSplashStop();
            }
        }, SPLASH_MILLIS);
    }
}

/*
 * Shows a full-screen loading view as a separate window over a given activity and removes it
 * later. show remembers the activity, reuses the view while that activity stays the same, and adds
 * the view to the activity's window manager. hide posts the removal to that activity's UI thread.
 * Both methods share the remembered activity and view, so hide acts only on the result of the
 * latest show.
 */
package cn.uc.gamesdk.loading;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.R;

public class LoadingOverlay {

    private View loadingView;
    private Activity activity;

    /**
     * Returns false for a null activity or when any step throws. Returns true when the view is
     * attached or already was. This work runs on the calling thread.
     */
    public boolean show(Activity activity) {
        if (activity == null) {
            return false;
        }
        this.activity = activity;
        final WindowManager windowManager = getWindowManager();
        try {
            // A view is bound to the context it was built with, so a new activity needs a new
            // view. The old view is first detached through its own activity's window manager so it
            // is not left on screen.
            if (loadingView == null || loadingView.getContext() != this.activity) {
                if (loadingView != null && loadingView.getParent() != null) {
                    ((Activity) loadingView.getContext()).getWindowManager().removeView(loadingView);
                }
                loadingView = new LoadingView(this.activity);
            }
            if (loadingView.getParent() == null) {
                windowManager.addView(loadingView, createLayoutParams());
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public void hide() {
        if (loadingView == null || activity == null) {
            return;
        }
        final WindowManager windowManager = getWindowManager();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null && loadingView.getParent() != null) {
                    if (windowManager != null) {
                        windowManager.removeView(loadingView);
                    }
                }
            }
        });
    }

    private WindowManager getWindowManager() {
        return activity != null ?
                (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE)
                : null;
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the activity underneath. Not touch-modal, so
        // touches outside this window go to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        return layoutParams;
    }

    private static class LoadingView extends RelativeLayout {
        public LoadingView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.loading_view, this, true);

        }
    }
}

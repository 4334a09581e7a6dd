/*
 * Checks that LoadingOverlay puts a window with a ProgressBar over an Activity and that hide takes
 * it away again. The test counts the views WindowManagerGlobal tracks before and after each call.
 * show(null) is rejected, and a second hide must not fail.
 */
package cn.uc.gamesdk.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ProgressBar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoadingOverlayTest {

    // show 把 loading_view 加到 Activity 之上，hide 移除；show(null) 为 false
    @Test
    public void showAddsLoadingViewAndHideRemovesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingOverlay overlay = new LoadingOverlay();
        // The count is taken after the activity is set up, so its own window is included and later
        // checks compare against this baseline.
        int before = WindowManagerGlobal.getInstance().getWindowViews().size();

        assertFalse(overlay.show(null));
        assertTrue(overlay.show(activity));
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        assertEquals(before + 1, views.size());
        // The newest window view is the last one in the list, and its first child should be the
        // spinner.
        View added = views.get(views.size() - 1);
        assertTrue(((ViewGroup) added).getChildAt(0) instanceof ProgressBar);

        overlay.hide();
        // The count is only checked after the main looper has run its pending work.
        ShadowLooper.idleMainLooper();
        assertEquals(before, WindowManagerGlobal.getInstance().getWindowViews().size());
        overlay.hide(); // 再次 hide：视图已移除，不再 removeView
        ShadowLooper.idleMainLooper();
    }
}

/*
 * Checks that SDKActivity hosts the plug-in's pay screen. The screen is a TextView that lists the
 * lifecycle and result events forwarded to it in order. The activity finishes on back press, or at
 * once when it is started without a "data" bundle.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SDKActivityTest {

    @Test
    public void hostsPlugInScreenAndForwardsLifecycle() throws Exception {
        Application app = Host.setUp();
        // The SDK is initialised first so the plug-in is loaded before SDKActivity asks it for a
        // screen.
        TestListener.init(Robolectric.buildActivity(Activity.class).setup().get());

        Bundle data = new Bundle();
        data.putString("from", "core");
        data.putString("cp_order_id", "o-5");
        // The order details travel as a Bundle under the "data" extra, not as separate extras.
        ActivityController<SDKActivity> controller =
                Robolectric.buildActivity(SDKActivity.class, new Intent(app, SDKActivity.class).putExtra("data", data)).setup();
        SDKActivity activity = controller.get();
        controller.pause();
        activity.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("k", "v"));
        activity.onRequestPermissionsResult(8, new String[]{"android.permission.CAMERA"}, new int[]{0});
        activity.onBackPressed();

        TextView screen = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The numbers in parentheses match the request codes 7 and 8 passed to onActivityResult
        // and onRequestPermissionsResult, so the screen saw both callbacks with their codes after
        // the pause.
        assertEquals("UC支付 o-5 events: 9 10 13(7) 15(8) 14 6", screen.getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishesWithoutData() throws Exception {
        Application app = Host.setUp();
        // Only create is run: a missing "data" extra already makes the activity finish there.
        SDKActivity activity = Robolectric.buildActivity(SDKActivity.class, new Intent(app, SDKActivity.class)).create().get();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Tests the consent dialog at launch. Each test builds SplashActivity and idles the main looper so
 * the ProtocolDialog shows. Agreeing stores isAgree through SPUtils, starts MainActivity and
 * finishes the splash; disagreeing finishes without starting anything and leaves the flag false. A
 * launch after agreement must go straight to MainActivity without a new dialog.
 */
package com.n7277p.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.n7277p.minigame.MainActivity;
import com.n7277p.sdk.open.protocol.ProtocolDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    private static SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing two seconds of main-looper time runs work the splash posts with a delay up to
        // that long, before the dialog is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return splash;
    }

    private static void click(Dialog dialog, String id) {
        // Looks up the button by resource name in the dialog's package and clicks it as a user
        // would.
        dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName())).performClick();
    }

    @Test
    public void agreeStoresConsentOpensTheGameAndTheNextStartSkipsTheDialog() {
        SplashActivity splash = splash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog && dialog.isShowing());
        click(dialog, "btn_agree");
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(new SPUtils(splash).getBoolean("isAgree"));

        SplashActivity again = splash();
        // The latest dialog is still the first launch's one, which shows the second launch opened
        // none.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeFinishesWithoutOpeningTheGame() {
        SplashActivity splash = splash();
        click(ShadowDialog.getLatestDialog(), "btn_disagree");
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(new SPUtils(splash).getBoolean("isAgree"));
    }
}

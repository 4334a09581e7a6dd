/*
 * Covers the consent dialog that SplashActivity shows: links in its description open detail
 * dialogs with a title and a page, disagreeing finishes the splash and exits, agreeing starts
 * MainActivity, and a later launch skips the dialog. The helpers poll with GameRun.waitFor and
 * take the newest dialog from ShadowDialog, passing the previously seen dialog so a freshly shown
 * one is told apart from a stale one. Views are found by resource name.
 */
package com.n7277p.sdk.open.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.n7277p.minigame.GameRun;
import com.n7277p.minigame.MainActivity;
import com.velraria.sdk.AndroidUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Dialog dialog(Class<?> cls, Dialog before) throws InterruptedException {
        // Passing the dialog already on screen as before forces the wait to end on a newly shown
        // one; null accepts the first dialog of cls.
        assertTrue(GameRun.waitFor(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog() != before));
        return ShadowDialog.getLatestDialog();
    }

    private static <T extends View> T view(Dialog d, String id) {
        return d.findViewById(AndroidUtils.getResourceId(d.getContext(), "id", id));
    }

    /** 点击协议说明里 [at] 处的链接，返回打开的详情页的标题与网址 */
    private static String link(Dialog protocol, int at) throws InterruptedException {
        TextView text = view(protocol, "all_permission_desc");
        Dialog before = ShadowDialog.getLatestDialog();
        ((Spanned) text.getText()).getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
        Dialog detail = dialog(ProtocolDetailDialog.class, before);
        detail.dismiss();
        return ((TextView) view(detail, "tv_title")).getText() + " " + shadowOf((WebView) view(detail, "webview")).getLastLoadedUrl();
    }

    private static Intent next(SplashActivity splash) throws InterruptedException {
        // peekNextStartedActivity only looks; getNextStartedActivity then consumes the intent, so
        // a later call sees the next one.
        assertTrue(GameRun.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void protocolDialogAgreeOpensGameDisagreeFinishes() throws Exception {
        Host.setUp();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog protocol = dialog(ProtocolDialog.class, null);
        assertEquals("隐私政策 https://api.sdkhost.example/protocol/privacy.html", link(protocol, 66));
        assertEquals("用户协议 https://api.sdkhost.example/protocol/user.html", link(protocol, 73));

        Host.blockExit();
        // blockExit turns the System.exit of the disagree path into a SecurityException. fail
        // throws AssertionError, which this catch does not take, so reaching it still fails the
        // test.
        try {
            view(protocol, "btn_disagree").performClick();
            fail("disagree should exit");
        } catch (SecurityException expected) {
            assertTrue(splash.isFinishing());
        } finally {
            // In finally so the security manager is removed even when an assertion above fails.
            Host.allowExit();
        }
        // No start intent recorded: disagreeing finished the splash without launching the game.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Nothing was agreed yet, so a second launch shows the dialog again; passing the first
        // dialog makes the helper wait for the new one.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        view(dialog(ProtocolDialog.class, protocol), "btn_agree").performClick();
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Dialogs shown so far; after agreeing once, the third launch must show none and go
        // straight to MainActivity.
        int shown = ShadowDialog.getShownDialogs().size();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}

/*
 * Covers a confirmed logout. Logout from the page shows an alert, and pressing its neutral button
 * reports code 5 and a logout callback and clears the login result. A following login with another
 * account reloads the game with the new client uid.
 */
package com.n7277p.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.n7277p.sdk.open.N7277SDK;

import com.n7277p.minigame.tools.MiniGameTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MiniGameJsLogoutTest {

    @Test
    public void logoutConfirmedReloadsAndSignsInAgain() throws Exception {
        GameRun run = GameRun.start(MainActivity.class);
        run.signIn("frank");
        new MiniGameJs().logout();
        assertTrue(GameRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The neutral button is the one that confirms the logout in this alert.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(run.has("result 5"));
        assertTrue(run.has("logout"));
        assertNull(N7277SDK.getInstance().getLoginResult());

        // The second sign-in returns a result for the new user, so the cleared login was not
        // reused.
        assertEquals("gina", run.signIn("gina").getClient_uid());
        WebView web = run.activity.findViewById(MiniGameTools.getIdByName(run.activity, "id", "game_webview"));
        assertTrue(GameRun.waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("client_uid=gina")));
    }
}

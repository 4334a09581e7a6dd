package com.n7277p.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.n7277p.minigame.tools.MiniGameTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityBGTest {

    @Test
    public void backgroundThenSignInAfterTapOnFailedLogin() throws Exception {
        GameRun run = GameRun.start(MainActivityBG.class);
        ImageView bg = run.activity.findViewById(MiniGameTools.getIdByName(run.activity, "id", "game_bgview"));
        WebView web = run.activity.findViewById(MiniGameTools.getIdByName(run.activity, "id", "game_webview"));

        run.page().close();
        assertTrue(run.has("result 4"));
        assertTrue(GameRun.waitFor(() -> bg.getDrawable() != null));
        assertEquals(1, StubServer.received("/unite/AppInfo").size());

        bg.performClick();
        assertNotNull(run.signIn("bob"));
        assertTrue(GameRun.waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("client_uid=bob")));
        assertEquals(View.VISIBLE, bg.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(GameRun.waitFor(() -> bg.getVisibility() == View.GONE));
    }
}

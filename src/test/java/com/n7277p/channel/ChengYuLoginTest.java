/*
 * Verifies the channel start-up path. After init and UC sign-in, the channel server's checkLogin
 * is hit exactly once and the first auth result succeeds with client uid uc_1. The game web view
 * is then loaded with that uid in its URL.
 */
package com.n7277p.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChengYuLoginTest {

    @Test
    public void initThenUcSignInIsCheckedByTheChannelServerAndLoadsTheGameWithTheChannelUid() throws Exception {
        ChannelFlow flow = ChannelFlow.start(true);
        assertTrue(flow.auths.get(0).isSuc());
        assertEquals("uc_1", flow.auths.get(0).getClient_uid());
        assertEquals(1, StubServer.received("/v2/users/checkLogin").size());
        // The game_webview id is resolved by resource name in the game activity's own package.
        WebView web = flow.game.get().findViewById(flow.game.get().getResources()
                .getIdentifier("game_webview", "id", flow.game.get().getPackageName()));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("client_uid=uc_1"));
    }
}

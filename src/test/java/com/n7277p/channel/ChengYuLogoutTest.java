/*
 * Checks that a logout from the page also signs out on the UC side. After the game's logout event
 * it expects code 3, and both the channel user info and the SDK login result must be cleared.
 */
package com.n7277p.channel;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.n7277p.minigame.MiniGameJs;
import com.n7277p.sdk.open.N7277SDK;
import com.velvavo.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChengYuLogoutTest {

    @Test
    public void pageLogoutSignsOutOfUcAndTellsTheGame() throws Exception {
        ChannelFlow flow = ChannelFlow.start(true);
        new MiniGameJs().logout();
        flow.await(() -> flow.events.contains("logout"));
        assertTrue(flow.codes.contains(3));
        assertNull(User.getInstance().getUserInfo());
        assertNull(N7277SDK.getInstance().getLoginResult());
    }
}

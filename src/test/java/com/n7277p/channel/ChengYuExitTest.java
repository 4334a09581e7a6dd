/*
 * Checks that an exit started from the page on the channel build reaches the UC side and ends the
 * game. The test waits for the recorded "exit" event, then expects result code 11 and a finishing
 * game activity.
 */
package com.n7277p.channel;

import static org.junit.Assert.assertTrue;

import com.n7277p.minigame.MiniGameJs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ChengYuExitTest {

    @Test
    public void pageExitGoesThroughUcExitAndFinishesTheGame() throws Exception {
        ChannelFlow flow = ChannelFlow.start(true);
        Host.blockExit(); // MainActivity 退出时 System.exit(0)
        try {
            new MiniGameJs().exit();
            flow.await(() -> flow.events.contains("exit"));
        } finally {
            // Exit is allowed again in finally, so a failed wait does not leave exit blocked for
            // later tests.
            Host.allowExit();
        }
        assertTrue(flow.codes.contains(11));
        assertTrue(flow.game.get().isFinishing());
    }
}

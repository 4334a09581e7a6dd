/*
 * Feeds the UC adapter a session id that the channel server must refuse, then a cancelled sign-in.
 * Each of the two must report code 4, and only the one auth result from start-up may exist.
 */
package com.n7277p.channel;

import static org.junit.Assert.assertEquals;

import com.velvavo.apiadapter.uc.UserAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChengYuLoginRefusedTest {

    @Test
    public void aSidTheChannelServerRefusesOrACancelledSignInReportsCode4() throws Exception {
        ChannelFlow flow = ChannelFlow.start(true);
        UserAdapter.getInstance().loginSuccessed(flow.game.get(), "", "", "forged-sid");
        flow.await(() -> flow.codes.contains(4));
        UserAdapter.getInstance().loginCanceled();
        // Exactly two code-4 reports: one for the refused sid and one for the cancel.
        assertEquals(2, flow.codes.stream().filter(c -> c == 4).count());
        assertEquals(1, flow.auths.size());
    }
}

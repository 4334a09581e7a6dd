/*
 * Simulates an account switch raised by UC. The game is logged out, a second auth result arrives
 * for uc_2, and UC's switchAccountCallback carried that account. The channel log shows only the
 * single original "login", so the new account is reported without a second UC sign-in.
 */
package com.n7277p.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cn.gundam.sdk.shell.GameSdkDelegate;

@RunWith(RobolectricTestRunner.class)
public class ChengYuSwitchAccountTest {

    @Test
    public void ucAccountSwitchLogsTheGameOutAndTheNextLoginReportsTheNewAccountWithoutUcSignIn() throws Exception {
        ChannelFlow flow = ChannelFlow.start(true);
        GameSdkDelegate.requestAccountSwitch();
        flow.await(() -> flow.auths.size() == 2);
        assertTrue(flow.events.contains("logout"));
        assertEquals("uc_2", flow.auths.get(1).getClient_uid());
        assertEquals("uc_2", GameSdkDelegate.RECEIVED.get("switchAccountCallback").get("account_id"));
        assertEquals(1, ShadowLog.getLogsForTag("channel.uc").stream().filter(l -> l.msg.equals("login")).count());
    }
}

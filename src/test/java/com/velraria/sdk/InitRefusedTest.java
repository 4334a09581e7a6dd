/*
 * Starts with app key 0000 so the InitGame signature is rejected: the game gets result 2 with the
 * server's message, exactly one InitGame request is made, and the SDK keeps neither a user adapter
 * nor an init result.
 */
package com.velraria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.n7277p.minigame.GameRun;
import com.n7277p.minigame.MainActivity;
import com.n7277p.sdk.open.N7277Game;
import com.n7277p.sdk.open.N7277SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InitRefusedTest {

    @Test
    public void initSignedWithWrongAppKeyFailsWithServerMessage() throws Exception {
        GameRun run = GameRun.start(MainActivity.class, "n7277p_appKey", "0000");
        assertTrue(run.has("result 2 签名错误"));
        assertEquals(1, StubServer.received("/unite/InitGame").size());
        assertNull(GameCallbackManager.getInstance().userAdapter);
        assertNull(N7277SDK.getInstance().mInitResult);

        // With init failed, login must neither start an activity within two seconds of looper time
        // nor report any result 1 event.
        N7277Game.login();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(run.activity).getNextStartedActivity());
        assertTrue(run.events.stream().noneMatch(e -> e.startsWith("result 1")));
    }
}

/*
 * Drives the game activity through GameRun, signs in, then checks two paths: the channel role-sign
 * request, whose answer reaches a callback as a JSON string, and the online report that StubServer
 * receives when the SDK's application-create step runs at local midnight. The role-sign check also
 * reads the role list that PlatformRoutes stored.
 */
package com.n7277p.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.n7277p.minigame.GameRun;
import com.n7277p.minigame.MainActivity;
import com.n7277p.sdk.utils.ChannelUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import stub.server.PlatformRoutes;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class N7277SDKTest {

    @Test
    public void channelRoleSignAndMidnightOnlineReport() throws Exception {
        GameRun run = GameRun.start(MainActivity.class);
        LoginResult login = run.signIn("jack");
        // One-slot array so the lambda, which may only capture effectively final locals, can hand
        // the sign back.
        String[] answer = new String[1];
        ChannelUtils.getSubmitRoleSign(Map.of("role_name", "hero"), "r9", sign -> answer[0] = sign);
        assertTrue(GameRun.waitFor(() -> answer[0] != null));
        JSONObject data = new JSONObject(answer[0]);
        assertEquals("r9", data.getString("role_id"));
        // The sign must be exactly 32 lowercase hex digits; the role extension sent to the
        // platform is the role map written as JSON.
        assertTrue(data.getString("sign").matches("[0-9a-f]{32}"));
        assertEquals("{\"role_name\":\"hero\"}", PlatformRoutes.roles.get(0).get("extension"));

        // 让本地时间正好是 00:00，再走 Application 创建时的在线上报
        TimeZone zone = TimeZone.getDefault();
        // ms is the time into the current UTC day; the offset moves local time to exactly 00:00
        // while staying within twelve hours, so the int cast holds. At ms 50,000,000 the offset is
        // +36,400,000, giving 86,400,000 (next midnight); at ms 10,000,000 it is -10,000,000,
        // giving 0.
        long ms = System.currentTimeMillis() % 86400000L;
        TimeZone.setDefault(new SimpleTimeZone((int) (ms > 43200000L ? 86400000L - ms : -ms), "midnight"));
        // The default zone is swapped only around appCreate and restored in finally, so the rest
        // of the test process sees the real zone.
        try {
            N7277SDK.getInstance().appCreate(run.activity.getApplication());
        } finally {
            TimeZone.setDefault(zone);
        }
        // Advances the main looper clock by 300 seconds so any task posted with a delay up to that
        // runs before StubServer is polled.
        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
        assertTrue(GameRun.waitFor(() -> !StubServer.received("/unite/Online").isEmpty()));
        assertEquals(login.getGame_uid(), StubServer.received("/unite/Online").get(0).param("game_uid"));
    }
}

/*
 * Starts with game id 9999, which the domain-config route refuses; the game must get init result 2
 * carrying the server's message, and no InitGame request may follow.
 */
package com.velraria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.n7277p.minigame.GameRun;
import com.n7277p.minigame.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DomainRefusedTest {

    // 域名配置请求失败时，游戏收到初始化失败（请求参数的 game_id 只取一次，所以单独一个类）
    @Test
    public void domainConfigRefusedReportsInitFailed() throws Exception {
        GameRun run = GameRun.start(MainActivity.class, "n7277p_gameId", "9999");
        assertTrue(run.has("result 2 未知游戏"));
        assertEquals(0, StubServer.received("/unite/InitGame").size());
    }
}

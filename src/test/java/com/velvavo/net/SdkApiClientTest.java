/*
 * Exercises SdkApiClient against StubServer, with a fresh host set up before each test. One test
 * calls each API, requires each answer to succeed, checks that every expected path received a
 * request, and requires a login check with a forged session to fail. The other fills the client's
 * private server list by reflection and traces how requests move through it: servers that are
 * unreachable or whose answer is not taken are skipped, the server that answered is tried first on
 * the next call, and a call throws after one pass over the list.
 */
package com.velvavo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.velvavo.entity.GameRoleInfo;
import com.velvavo.entity.OrderInfo;
import com.velvavo.entity.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import host.Host;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SdkApiClientTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.setUp();
    }

    @Test
    public void everyApiReachesTheChannelServerAndReturnsItsAnswer() throws Exception {
        SdkApiClient api = new SdkApiClient();
        UserInfo user = new UserInfo();
        user.setUID("uc_7");
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("r1");
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp1");
        order.setAmount(6);
        assertEquals("uc_7", api.checkLogin(app, "", "", "ucsid_uc_7").getData().getString("uid"));
        assertTrue(api.payOrder(app, "uc_7", "n", "t", order, role, "").getData().getString("channel_order_id").contains("@"));
        assertEquals("r1", api.getRoleData(app, "uc_7", "r1").getData().getString("game_role_id"));
        HashMap<String, String> online = new HashMap<>();
        online.put("uid", "uc_7");
        List<ApiResult<JSONObject>> results = Arrays.asList(api.submitRoleInfo(app, "uc_7", "n", role),
                api.sendUserAction(app, user, "checkRealnamePay"), api.sendUserAction(app, user, "realName"),
                api.sendAction(app, online, "online"), api.updateGameRole(app, "uc_7", "n", "t", role),
                api.payYsdkCoins(app, "o", "k", "p", "a", "1", "pf", "pk", "z", "u"),
                api.payYsdkOrder(app, "1", "o", "k", "pf", "pk", "z", "u"), api.checkVersion(app), api.getDeviceUser(app),
                api.bindPlatformUser(app, "uc_7", "p1", "c"), api.postSigned(app, "/v1/api/init", new HashMap<>()),
                api.postMsgEvent("start"));
        for (ApiResult<JSONObject> r : results) {
            // The server's message is the assertion text, so a failure shows the reason given.
            assertTrue(r.getMessage(), r.isSuccess());
        }
        assertTrue(api.fetchRealNameConfig().isSuccessful());
        SdkApiClient.sendEvent(app, "login", "{}", null);
        // Only checks that each path got at least one request; which call hit which path is not
        // asserted.
        for (String path : new String[]{"/serverlist/61052108-9.html", "/v1/users/updateGameRoleInfo", "/api/getData",
                "/api/gateway", "/v2/order/ysdkCoins", "/v2/order/ysdkPays", "/v2/users/checkVersion",
                "/v2/users/getdeviceuser", "/v2/users/bindPlatformUser", "/v1/api/init", "/msg/p", "/61052108/9.html", "/put"}) {
            assertFalse(path, StubServer.received(path).isEmpty());
        }
        assertFalse(api.checkLogin(app, "", "", "forged").isSuccess());
    }

    @SuppressWarnings("unchecked")
    @Test(timeout = 30000)
    public void failoverSkipsDownAndUnparsableServersRemembersTheOneThatAnsweredAndStopsAfterOneRound() throws Exception {
        SdkApiClient api = new SdkApiClient();
        // apiServers is private; the test edits the live list, so each change applies to the next
        // call.
        Field field = SdkApiClient.class.getDeclaredField("apiServers");
        field.setAccessible(true);
        List<String> servers = (List<String>) field.get(api);
        // down uses port 1 on the same host, site puts /site in front of every path, and good is
        // the plain host.
        String down = "https://api.vendor.example:1", site = "https://api.vendor.example/site", good = "https://api.vendor.example";
        servers.addAll(Arrays.asList(down, site, good));

        assertTrue(api.checkVersion(app).isSuccess());
        // site got the checkVersion request once, yet the next call skips it, so its answer was
        // not taken and good became the server tried first.
        assertEquals(1, StubServer.received("/site/v2/users/checkVersion").size());
        assertTrue(api.getDeviceUser(app).isSuccess());
        assertTrue(StubServer.received("/site/v2/users/getdeviceuser").isEmpty());

        // The list now reads good, site, down.
        servers.set(0, good); // 记住的服务器下线，绕回列表开头
        servers.set(2, down);
        assertTrue(api.getDeviceUser(app).isSuccess());
        // Now down, site, down: no entry gives a usable answer, so the call must throw after one
        // pass; the 30-second timeout fails the test if it keeps retrying.
        servers.set(0, down);
        try {
            api.getDeviceUser(app);
            fail("no server answered");
        } catch (Exception expected) {
        }
    }
}

/*
 * Checks role reporting on the channel build: roleEnterGame must reach both UC's submitRoleData
 * and the channel server's updateGameRoleInfo. The UC parameters carry role id, name, level as a
 * Long, zone id and name, and a create time cut to ten digits. A create time that is neither 10
 * nor 13 digits is left out, and the report is still sent.
 */
package com.n7277p.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.n7277p.minigame.MiniGameJs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.gundam.sdk.shell.GameSdkDelegate;
import cn.gundam.sdk.shell.param.SDKParams;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChengYuRoleTest {

    @Test
    public void enterGameIsReportedToUcWithATenDigitCreateTimeAndToTheChannelServer() throws Exception {
        ChannelFlow flow = ChannelFlow.start(true);
        JSONObject role = new JSONObject().put("data_type", "1").put("server_id", "7").put("server_name", "七区")
                .put("role_id", "r42").put("role_name", "侠客").put("role_level", "15").put("role_create_time", 1700000000123L)
                .put("role_vip", 2).put("role_balance", "30").put("role_gender", "0").put("role_occupation_id", "1")
                .put("role_occupation_name", "剑士").put("role_power", "900").put("party_id", "0").put("party_name", "0")
                .put("party_master_id", "0").put("party_master_name", "无").put("add_time", 1700000100L).put("extension", "");
        new MiniGameJs().roleEnterGame(role.toString());
        // Waits on both destinations, so the assertions run only after the UC capture and the
        // server request both exist.
        flow.await(() -> GameSdkDelegate.RECEIVED.containsKey("submitRoleData")
                && !StubServer.received("/v1/users/updateGameRoleInfo").isEmpty());
        SDKParams uc = GameSdkDelegate.RECEIVED.get("submitRoleData");
        assertEquals("r42", uc.get("roleId"));
        assertEquals("侠客", uc.get("roleName"));
        assertEquals(15L, uc.get("roleLevel"));
        // The 13-digit millisecond value 1700000000123 is reduced to the 10-digit seconds value
        // 1700000000.
        assertEquals(1700000000L, uc.get("roleCTime"));
        assertEquals("7", uc.get("zoneId"));
        assertEquals("七区", uc.get("zoneName"));

        // 创建时间不是 10/13 位时不带 roleCTime，角色照样上报
        GameSdkDelegate.RECEIVED.remove("submitRoleData");
        // With the capture removed above, the next await can only be satisfied by this second
        // report; 17 has two digits, so roleCTime must be absent.
        new MiniGameJs().roleEnterGame(role.put("role_create_time", 17).toString());
        flow.await(() -> GameSdkDelegate.RECEIVED.containsKey("submitRoleData"));
        assertNull(GameSdkDelegate.RECEIVED.get("submitRoleData").get("roleCTime"));
    }
}

/*
 * Checks role reporting to the platform. Create, enter and upgrade post data types 2, 1 and 3 in
 * that order, and the JSON fields are copied through. A role with an empty name is refused with a
 * toast and never sent.
 */
package com.n7277p.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.server.PlatformRoutes;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MiniGameJsRoleTest {

    @Test
    public void roleReportsArePostedAndIncompleteRoleIsRefused() throws Exception {
        GameRun run = GameRun.start(MainActivity.class);
        run.signIn("dave");
        MiniGameJs js = new MiniGameJs();

        js.roleCreate(GameRun.role("hero"));
        // "role 9" is the listener event after the create, and the stored role is read only once
        // it arrives.
        assertTrue(run.has("role 9"));
        Map<String, String> role = PlatformRoutes.roles.get(0);
        assertEquals("2", role.get("data_type"));
        assertEquals("hero", role.get("role_name"));
        assertEquals("r1", role.get("role_id"));
        assertEquals("1700000100", role.get("add_time"));
        js.roleEnterGame(GameRun.role("hero"));
        assertTrue(GameRun.waitFor(() -> PlatformRoutes.roles.size() == 2));
        js.roleUpgrade(GameRun.role("hero"));
        assertTrue(GameRun.waitFor(() -> PlatformRoutes.roles.size() == 3));
        assertEquals("1", PlatformRoutes.roles.get(1).get("data_type"));
        assertEquals("3", PlatformRoutes.roles.get(2).get("data_type"));

        js.roleCreate(GameRun.role(""));
        assertTrue(GameRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("roleName不能为空")));
        // Three RoleLogUp requests, one per valid report, show that the empty-name create never
        // reached the server.
        assertEquals(3, StubServer.received("/unite/RoleLogUp").size());
    }
}

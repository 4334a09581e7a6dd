/*
 * Starts the game with n7277p_check set to 1 and checks that exit is refused with a toast while
 * required SDK calls and activity lifecycle callbacks have not run, and that the log names each
 * missing one. Once the game makes those calls and the activity goes from pause through newIntent,
 * exit shows ExitDialog.
 */
package com.velraria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.n7277p.minigame.GameRun;
import com.n7277p.minigame.MainActivity;
import com.n7277p.minigame.MiniGameJs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ApiTrackerTest {

    @Test
    public void checkBlocksExitUntilApisAndLifecycleRan() throws Exception {
        GameRun run = GameRun.start(MainActivity.class, "n7277p_check", "1");
        run.signIn("hana");
        MiniGameJs js = new MiniGameJs();
        js.exit();
        assertTrue(GameRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("API错误提示")));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExitDialog);
        // A TreeSet makes the comparison independent of log order and of repeated lines.
        Set<String> missing = new TreeSet<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameSdk_接口检查")) {
            // Each missing item is logged as its name followed by a fixed message; the name is the
            // text before the first 接口.
            if (item.msg.endsWith("接口还没调用,请检查是否正确接入！")) missing.add(item.msg.substring(0, item.msg.indexOf("接口")));
        }
        assertEquals(new TreeSet<>(Set.of("logout", "submitExtraData", "onLogout", "onExitResult", "onPayResult",
                "onPause", "onStop", "onRestart", "onNewIntent", "onActivityResult")), missing);

        js.roleCreate(GameRun.role("hero"));
        assertTrue(run.has("role 9"));
        // Runs pause, stop, restart, start, resume and newIntent in that order so every lifecycle
        // item listed above gets called.
        run.controller.pause().stop().restart().start().resume().newIntent(new Intent());
        ((MainActivity) run.activity).onActivityResult(1, 0, null);
        js.logout();
        js.exit();
        assertTrue(GameRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog));
    }
}

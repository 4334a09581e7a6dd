/*
 * Checks when the notice dialog appears, driven by the notice setting PlatformRoutes hands out at
 * init. Notices are counted over every dialog shown so far, so each step waits for the count to
 * reach the next value; reinit changes the setting and makes init run again on the same activity.
 * With settings 1 and 2 a notice shows right at init; with 3 none shows at init and one shows
 * after sign-in.
 */
package com.velraria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.n7277p.minigame.GameRun;
import com.n7277p.minigame.MainActivity;
import com.n7277p.sdk.open.N7277Game;
import com.n7277p.sdk.open.N7277SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stub.server.PlatformRoutes;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

    private static long notices() {
        // Counts every NoticeDialog ever shown, not only those still open, so the count only
        // grows.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NoticeDialog).count();
    }

    private static NoticeDialog notice(int n) throws InterruptedException {
        assertTrue(GameRun.waitFor(() -> notices() == n));
        return (NoticeDialog) ShadowDialog.getLatestDialog();
    }

    /** 以新的公告配置再走一次初始化（域名 -> InitGame） */
    private static void reinit(GameRun run, String ntp) {
        PlatformRoutes.noticeNtp = ntp;
        // Cleared so the next init is not treated as already done and goes through the domain and
        // InitGame requests again.
        N7277SDK.getInstance().isInitFinish = false;
        N7277Game.init(run.activity);
    }

    @Test
    public void noticeShownAtInitLoginOrAfterSignIn() throws Exception {
        PlatformRoutes.noticeNtp = "1";
        PlatformRoutes.noticeUrl = "https://api.sdkhost.example/notice.html";
        GameRun run = GameRun.start(MainActivity.class);
        NoticeDialog dialog = notice(1);
        WebView web = dialog.findViewById(AndroidUtils.getResourceId(run.activity, "id", "webview"));
        assertEquals(PlatformRoutes.noticeUrl, shadowOf(web).getLastLoadedUrl());
        dialog.openUrl("https://api.sdkhost.example/event.html");
        assertTrue(GameRun.waitFor(() -> {
            // Drains started intents until the view intent for the opened URL appears, since other
            // intents may be recorded before it.
            for (Intent i; (i = shadowOf(run.activity).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction()) && "https://api.sdkhost.example/event.html".equals(i.getDataString())) return true;
            }
            return false;
        }));
        dialog.close();
        assertTrue(GameRun.waitFor(() -> !dialog.isShowing()));

        reinit(run, "2");
        notice(2);
        reinit(run, "3");
        // Three result 1 events mean all three inits succeeded; the extra two seconds of looper
        // time let a late notice appear before the count is checked.
        assertTrue(GameRun.waitFor(() -> run.events.stream().filter(e -> e.startsWith("result 1")).count() == 3));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(2, notices());
        run.signIn("ivan");
        notice(3);
    }
}

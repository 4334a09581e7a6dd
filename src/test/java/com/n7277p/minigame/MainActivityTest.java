/*
 * Checks the normal start path. Init reports code 1 and sets the API base URL, then a login goes
 * through the page. The game web view loads the SDK page built from game id and current channel,
 * with uid, game_uid, client_uid and token in the query. InitGame and Login each reach the server
 * exactly once. A cache APK with a META-INF/sid_ entry then checks the channel id that getParams
 * derives from the package file.
 */
package com.n7277p.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.n7277p.minigame.tools.MiniGameTools;
import com.n7277p.minigame.tools.ParamsTools;
import com.n7277p.sdk.open.LoginResult;
import com.velraria.sdk.ApiUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startInitsSignsInAndLoadsGamePage() throws Exception {
        GameRun run = GameRun.start(MainActivity.class);
        assertTrue(run.has("result 1"));
        assertEquals("https://api.game-platform.example/", ApiUrls.baseUrl);
        LoginResult login = run.signIn("alice");

        WebView web = run.activity.findViewById(MiniGameTools.getIdByName(run.activity, "id", "game_webview"));
        String base = String.format("https://cdn.sdkhost.example/unite/h5sdk/%s/%s/sdk.html?",
                ParamsTools.mParams.getGame_id(), ParamsTools.mParams.getCurrChannel());
        // Polls until a URL containing token= has loaded, which is the game URL built after login.
        assertTrue(GameRun.waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("token=")));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(base));
        assertTrue(url, url.contains("uid=" + login.getGame_uid()) && url.contains("game_uid=" + login.getGame_uid()));
        assertTrue(url, url.contains("client_uid=alice") && url.contains("token=" + login.getToken()));
        assertEquals(1, StubServer.received("/unite/InitGame").size());
        assertEquals(1, StubServer.received("/unite/Login").size());

        // APK 的 META-INF/sid_42 是逻辑渠道 42
        File apk = new File(run.activity.getCacheDir(), "sid.apk");
        // An empty entry is enough, because only its name carries the number: sid_42 gives cid=42.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/sid_42"));
        }
        // Pointing sourceDir at the zip makes getParams read this file instead of the installed
        // package.
        run.activity.getApplicationInfo().sourceDir = apk.getPath();
        assertTrue(ParamsTools.getParams(run.activity, login).contains("cid=42"));
    }
}

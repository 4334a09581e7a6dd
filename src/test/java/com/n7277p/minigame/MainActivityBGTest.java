/*
 * Exercises the background variant of the game activity. Closing the first login page reports code
 * 4, and the background image is filled after one AppInfo request. A config with a different app
 * key shows that a failed AppInfo still opens login, and response decryption is checked on an
 * object holding an array. Tapping the background signs in and the game URL gets the client uid.
 * The background is hidden only after the page reports it has finished loading.
 */
package com.n7277p.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.n7277p.minigame.tools.DataUtils;
import com.n7277p.minigame.tools.EncryptUtils;
import com.n7277p.minigame.tools.MiniGameTools;
import com.n7277p.minigame.tools.ParamsTools;
import com.n7277p.sdk.open.N7277Params;
import com.velraria.sdk.AndroidUtils;

import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityBGTest {

    @Test
    public void backgroundThenSignInAfterTapOnFailedLogin() throws Exception {
        GameRun run = GameRun.start(MainActivityBG.class);
        ImageView bg = run.activity.findViewById(MiniGameTools.getIdByName(run.activity, "id", "game_bgview"));
        WebView web = run.activity.findViewById(MiniGameTools.getIdByName(run.activity, "id", "game_webview"));

        // Closing the login page opened at start lets the flow report code 4 and go on to load the
        // background.
        run.page().close();
        assertTrue(run.has("result 4"));
        assertTrue(GameRun.waitFor(() -> bg.getDrawable() != null));
        assertEquals(1, StubServer.received("/unite/AppInfo").size());

        // 游戏信息请求失败（验签不过）时照样弹出登录
        N7277Params good = ParamsTools.mParams;
        Map<String, String> cfg = AndroidUtils.loadProperties(run.activity, "n7277p_config.properties");
        // Only the app key differs from the loaded config, so the changed AppInfo outcome comes
        // from the key alone.
        cfg.put("n7277p_appKey", "0000");
        ParamsTools.mParams = new N7277Params(cfg);
        ((MainActivityBG) run.activity).getGameInfor();
        run.page().close();
        // Restored right after the second page closes, so the sign-in below uses the real params.
        ParamsTools.mParams = good;
        assertEquals(2, StubServer.received("/unite/AppInfo").size());
        // 应答里含数组字段的对象仍按对象解出
        String body = new JSONObject().put("data", EncryptUtils.encrypt("{\"app_data\":{\"imgs\":[\"a.png\"]}}")).toString();
        assertEquals("a.png", new JSONObject(DataUtils.decryptResponseData(body)).getJSONObject("data")
                .getJSONObject("app_data").getJSONArray("imgs").get(0));

        bg.performClick();
        assertNotNull(run.signIn("bob"));
        assertTrue(GameRun.waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("client_uid=bob")));
        // Still visible after the game URL loads; the onPageFinished call below is what hides it.
        assertEquals(View.VISIBLE, bg.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(GameRun.waitFor(() -> bg.getVisibility() == View.GONE));
    }
}

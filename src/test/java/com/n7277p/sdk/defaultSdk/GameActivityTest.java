/*
 * Checks the default login page. It loads login.html, hands foreign links to an outside activity
 * instead of navigating, and reports code 4 with its message when closed. A second login through a
 * new page gives an auth callback and a 32-hex-digit token and finishes the page. The user id and
 * the password reach the Login endpoint encoded.
 */
package com.n7277p.sdk.defaultSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.n7277p.minigame.GameRun;
import com.n7277p.minigame.MainActivity;
import com.n7277p.sdk.open.LoginResult;
import com.n7277p.sdk.open.N7277Game;
import com.n7277p.sdk.open.N7277SDK;
import com.velraria.sdk.SignUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void loginPageSignsInThroughServerAndClosingReportsCode4() throws Exception {
        GameRun run = GameRun.start(MainActivity.class);
        GameActivity page = run.page();
        assertEquals("file:///android_asset/n7277sdk/html/login.html", shadowOf(page.mWebView).getLastLoadedUrl());
        // 站外链接交给系统浏览器，不在带 js2java 的页面里打开
        shadowOf(page.mWebView).getWebViewClient().shouldOverrideUrlLoading(page.mWebView, "https://foreign.example/");
        // The URL is unchanged, showing the web view itself did not navigate.
        assertEquals("file:///android_asset/n7277sdk/html/login.html", shadowOf(page.mWebView).getLastLoadedUrl());
        assertEquals("https://foreign.example/", shadowOf(page).getNextStartedActivity().getDataString());
        page.close();
        assertTrue(run.has("result 4 用户关闭登陆界面"));
        assertTrue(page.isFinishing());

        // Closing ended the first attempt, so login is started again and a new page is taken from
        // the next started intent.
        N7277Game.login();
        page = run.page();
        page.login("{'username':'carol','password':'secret'}");
        assertTrue(run.has("auth "));
        LoginResult login = N7277SDK.getInstance().getLoginResult();
        assertTrue(run.events.contains("auth " + login.getGame_uid()));
        assertTrue(login.getToken().matches("[0-9a-f]{32}"));
        assertTrue(page.isFinishing());
        StubServer.Request req = StubServer.received("/unite/Login").get(0);
        assertEquals("carol", SignUtil.hexToBytes(SignUtil.decodeString(req.param("client_uid"))));
        // The password travels inside the extension JSON, not as its own parameter.
        assertTrue(SignUtil.hexToBytes(SignUtil.decodeString(req.param("extension"))).contains("\"password\":\"secret\""));
    }
}

/*
 * Walks the default-SDK pay path. Paying before login toasts a sign-in prompt, and a price without
 * two decimals is rejected. A valid order opens the pay center with the total price. Once the page
 * finishes loading it receives the order id, and pay submits exactly one order whose fields arrive
 * encoded at SubmitOrder.
 */
package com.n7277p.sdk.defaultSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.n7277p.minigame.GameRun;
import com.n7277p.minigame.MainActivity;
import com.n7277p.minigame.MiniGameJs;
import com.velraria.sdk.SignUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameActivityPayTest {

    private static boolean toast(String text) throws InterruptedException {
        // String.valueOf turns a missing toast into "null", so contains never meets a null.
        return GameRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
    }

    @Test
    public void orderAndPayOpensPayCenterAndSubmitsOrder() throws Exception {
        GameRun run = GameRun.start(MainActivity.class);
        MiniGameJs js = new MiniGameJs();
        js.orderAndPay(GameRun.order("6.00"));
        assertTrue(toast("请先登录"));
        run.signIn("erin");
        js.orderAndPay(GameRun.order("6"));
        assertTrue(toast("price字段单位为元，必须保留两位小数"));

        js.orderAndPay(GameRun.order("1.10").replace("'product_count':2", "'product_count':3"));
        GameActivity pay = run.page();
        assertEquals("file:///android_asset/n7277sdk/html/payCenter.html", shadowOf(pay.mWebView).getLastLoadedUrl());
        // The total is unit price times count: 1.10 × 3 = 3.30.
        assertEquals("3.30", pay.getIntent().getStringExtra("price"));
        shadowOf(pay.mWebView).getWebViewClient().onPageFinished(pay.mWebView, "file:///android_asset/n7277sdk/html/payCenter.html");
        // onPageFinished is invoked directly, and the SDK answers by loading initOrderInfor with a
        // 32-hex-digit order id.
        assertTrue(shadowOf(pay.mWebView).getLastLoadedUrl().matches("javascript:initOrderInfor\\('[0-9a-f]{32}'\\)"));

        pay.pay("{}");
        assertTrue(GameRun.waitFor(() -> shadowOf(pay.mWebView).getLastLoadedUrl().endsWith("/checkOrder.html")));
        StubServer.Request req = StubServer.received("/unite/SubmitOrder").get(0);
        // Params are decoded and turned back into text before comparing; the unit price 1.10 is
        // sent, not the 3.30 total.
        assertEquals("cp1", SignUtil.hexToBytes(SignUtil.decodeString(req.param("out_trade_no"))));
        assertEquals("1.10", SignUtil.hexToBytes(SignUtil.decodeString(req.param("product_price"))));
        assertEquals(1, StubServer.received("/unite/SubmitOrder").size());
    }
}

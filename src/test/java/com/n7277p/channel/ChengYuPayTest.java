/*
 * Drives a page payment on the channel build. The order JSON goes to MiniGameJs.orderAndPay, the
 * channel server's orderpay endpoint records one order, and the parameters handed to the UC pay
 * SDK are captured in GameSdkDelegate.RECEIVED. The test then leaves the pay screen unpaid. It
 * checks that this is logged as a cancel and reported as a pay failure with code 4115, and that it
 * never reaches the game as a pay event.
 */
package com.n7277p.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.n7277p.minigame.MiniGameJs;
import com.velvavo.apiadapter.uc.PayAdapter;
import com.velvavo.utility.CryptoUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.gundam.sdk.shell.GameSdkDelegate;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.paysdk.TestListener;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChengYuPayTest {

    @Test
    public void pagePayOrdersOnTheChannelServerPaysWithUcAndLeavingThePayScreenUnpaidCancels() throws Exception {
        ChannelFlow flow = ChannelFlow.start(true);
        Locale.setDefault(Locale.GERMANY); // 以逗号为小数点的设备上金额仍是 6.00
        JSONObject order = new JSONObject().put("out_trade_no", "cp-9").put("product_id", "g1").put("product_name", "元宝")
                .put("product_desc", "60元宝").put("product_price", "6.00").put("exchange_rate", "10").put("product_count", 1)
                .put("currency_name", "元宝").put("server_id", "7").put("server_name", "七区").put("role_id", "r42")
                .put("role_name", "侠客").put("role_level", "15").put("role_balance", "30").put("role_vip", 2)
                .put("add_time", 1700000000L).put("call_back", "cb");
        new MiniGameJs().orderAndPay(order.toString());
        String screen = TestListener.leavePayScreen(flow.game.get());
        // True once any channel.uc log line equals "pay canceled"; the negated noneMatch is the
        // same as anyMatch.
        flow.await(() -> !ShadowLog.getLogsForTag("channel.uc").stream().noneMatch(l -> l.msg.equals("pay canceled")));
        assertEquals(1, StubServer.received("/v1/order/orderpay").size());
        SDKParams uc = GameSdkDelegate.RECEIVED.get("pay");
        // The text captured on leaving embeds the cpOrderId and the listener events 9, 14 and 6 in
        // that order.
        assertEquals("UC支付 " + uc.get("cpOrderId") + " events: 9 14 6", screen);
        assertTrue(TestListener.reported("pay_fail|4115|订单未支付 order=" + uc.get("cpOrderId") + " amount=6.00"));
        // Rebuilds the three signed fields (account, amount, order id), so the sign sent to UC can
        // be compared with CryptoUtil.sign over the same map.
        Map<String, String> signed = new HashMap<>();
        signed.put("accountId", "uc_1");
        signed.put("amount", "6.00");
        signed.put("cpOrderId", (String) uc.get("cpOrderId"));
        assertTrue(uc.get("cpOrderId").toString().startsWith("61052108"));
        assertEquals("uc_1", uc.get("accountId"));
        assertEquals(CryptoUtil.sign(signed), uc.get("sign"));
        // After the cancel, the adapter must no longer count itself as on the pay screen.
        assertFalse(PayAdapter.getInstance().isAtPay());
        assertFalse(flow.events.contains("pay"));
    }
}

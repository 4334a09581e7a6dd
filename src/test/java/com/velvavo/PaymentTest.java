/*
 * Pays through the channel Payment layer after a UC sign-in and records what the game's pay
 * notifier hears. An order with no amount must fail at the channel server step, before anything
 * reaches the UC pay call recorded in GameSdkDelegate.RECEIVED; with PayCore set to answer paid
 * and the amount at 6, leaving the pay screen must report success. PayCore's answer is static
 * state shared across tests, so it is reset after each one.
 */
package com.velvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velvavo.entity.GameRoleInfo;
import com.velvavo.entity.OrderInfo;
import com.velvavo.notifier.PayNotifier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.gundam.sdk.shell.GameSdkDelegate;
import cn.uc.paysdk.TestListener;
import cn.uc.paysdk.plugin.PayCore;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @After
    public void unpaid() {
        PayCore.answerPaid(false);
    }

    @Test
    public void anOrderTheServerRefusesFailsBeforeUcPayAndOnlyAPaidUcAnswerReportsSuccess() throws Exception {
        Activity activity = UcSession.signIn();
        // Thread-safe list, so entries added from any thread are visible to the polling wait.
        List<String> results = new CopyOnWriteArrayList<>();
        Platform.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String transactionID, String cpOrderID, String extrasParams) {
                results.add("paid " + transactionID + " " + cpOrderID + " " + extrasParams);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                results.add("failed " + cpOrderID);
            }

            @Override
            public void onCancel(String cpOrderID) {
                results.add("cancel " + cpOrderID);
            }
        });
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("p-1");
        order.setExtrasParams("x-1");
        order.setCount(1);
        Payment.getInstance().pay(activity, order, new GameRoleInfo()); // 金额为 0，渠道服务器不下单
        assertTrue(Host.waitFor(() -> results.size() == 1, 10000));
        assertEquals("failed p-1", results.get(0));
        assertFalse(GameSdkDelegate.RECEIVED.containsKey("pay"));

        PayCore.answerPaid(true);
        order.setAmount(6);
        Payment.getInstance().pay(activity, order, new GameRoleInfo());
        // The success result is awaited only after the pay screen is left.
        TestListener.leavePayScreen(activity);
        assertTrue(Host.waitFor(() -> results.size() == 2, 10000));
        // The transaction ID the game gets must equal the cpOrderId that the UC pay call received,
        // followed by the game's own order ID and extras.
        assertEquals("paid " + GameSdkDelegate.RECEIVED.get("pay").get("cpOrderId") + " p-1 x-1", results.get(1));
    }
}

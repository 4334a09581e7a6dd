/*
 * Starts the game's MainActivity with the N7277SDK and records every callback the SDK makes to the
 * game. Tests call start, which waits for result code 1 and, if asked, the first login result.
 * They then read codes, auths and events. await runs the main looper while it polls, because the
 * SDK's replies are posted there, some of them delayed.
 */
package com.n7277p.channel;

import static org.junit.Assert.assertTrue;

import com.n7277p.minigame.MainActivity;
import com.n7277p.sdk.open.InitResult;
import com.n7277p.sdk.open.LoginResult;
import com.n7277p.sdk.open.N7277SDK;
import com.n7277p.sdk.open.PayResult;
import com.n7277p.sdk.open.SDKListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import host.Host;

/** ChengYu 包：从 MainActivity 起游戏，记下 N7277SDK 给游戏的回调 */
class ChannelFlow extends SDKListener {
    /**
     * Copy-on-write lists let callbacks append while the test thread reads.
     */
    final List<Integer> codes = new CopyOnWriteArrayList<>();
    final List<LoginResult> auths = new CopyOnWriteArrayList<>();
    final List<String> events = new CopyOnWriteArrayList<>();
    ActivityController<MainActivity> game;

    /** 起游戏，等初始化；login 为真时再等到第一次登录的结果 */
    static ChannelFlow start(boolean login) throws Exception {
        Host.setUp();
        ChannelFlow flow = new ChannelFlow();
        N7277SDK.getInstance().setSDKListener(flow);
        flow.game = Robolectric.buildActivity(MainActivity.class).setup();
        // Init is treated as done once onResult has delivered code 1.
        flow.await(() -> flow.codes.contains(1));
        if (login) {
            flow.await(() -> !flow.auths.isEmpty());
        }
        return flow;
    }

    /** 走主线程消息循环（含延时消息）直到条件成立 */
    void await(BooleanSupplier cond) throws Exception {
        assertTrue(Host.waitFor(() -> {
            // Each poll runs main-looper tasks due within the next 200 ms before checking again,
            // for up to 15 s in total.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return cond.getAsBoolean();
        }, 15000));
    }

    @Override
    public void onResult(int code, String msg) {
        codes.add(code);
    }

    @Override
    public void onAuthResult(LoginResult result) {
        auths.add(result);
    }

    @Override
    public void onInitResult(InitResult result) {
        events.add("init");
    }

    @Override
    public void onLogout() {
        events.add("logout");
    }

    @Override
    public void onExitResult() {
        events.add("exit");
    }

    @Override
    public void onPayResult(PayResult result) {
        events.add("pay");
    }
}

/*
 * Harness that starts a game activity on the default SDK channel and records every SDK listener
 * callback as a string in events. start loads n7277p_config.properties, forces the channel,
 * applies overrides, then installs params and listener before building the activity. Tests poll
 * with waitFor or has, which pump the main looper until a callback or state appears. page takes
 * the next started GameActivity, signIn logs in there and waits for the server's result, and role
 * and order build the JSON the page would send.
 */
package com.n7277p.minigame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.n7277p.sdk.defaultSdk.GameActivity;
import com.n7277p.sdk.open.LoginResult;
import com.n7277p.sdk.open.N7277Game;
import com.n7277p.sdk.open.N7277Params;
import com.n7277p.sdk.open.N7277SDK;
import com.n7277p.sdk.open.SDKListener;
import com.velraria.sdk.AndroidUtils;
import com.velraria.sdk.GlobalConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import host.Host;

/** 测试用：以默认 SDK（渠道 "1"）启动游戏 Activity，记录 SDK 回调，代替页面调用 js2java */
public final class GameRun {
    /**
     * CopyOnWriteArrayList lets has() stream over events while callbacks append, without
     * ConcurrentModificationException.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Kept so tests can drive further lifecycle steps such as pause, stop and destroy.
     */
    public ActivityController<? extends Activity> controller;
    public Activity activity;

    /** config: 覆盖的配置 key, value, ... */
    public static GameRun start(Class<? extends Activity> cls, String... config) throws Exception {
        Application app = Host.setUp();
        Map<String, String> cfg = AndroidUtils.loadProperties(app, "n7277p_config.properties");
        cfg.put("n7277p_channel", "1");
        // Overrides come in key/value pairs and are applied after the forced channel, so they win.
        // For example, ("a", "1") puts a=1, and an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < config.length; i += 2) cfg.put(config[i], config[i + 1]);
        // Params and listener are installed ahead of buildActivity(...).setup(), so anything the
        // activity reads while being created already holds these values.
        GlobalConfig.params = new N7277Params(cfg);
        GameRun run = new GameRun();
        N7277Game.setSDKListener(new SDKListener() {
            @Override
            public void onResult(int code, String msg) {
                // Flattened to "result <code> <msg>" so has() can match by prefix, e.g. "result
                // 4".
                run.events.add("result " + code + " " + msg);
            }

            @Override
            public void onAuthResult(LoginResult result) {
                // Only the game uid is kept; tests compare it with the stored LoginResult.
                run.events.add("auth " + result.getGame_uid());
            }

            @Override
            public void onSubmitRole(int code, String msg) {
                run.events.add("role " + code + " " + msg);
            }

            @Override
            public void onLogout() {
                run.events.add("logout");
            }
        });
        run.controller = Robolectric.buildActivity(cls).setup();
        run.activity = run.controller.get();
        return run;
    }

    /** 运行主线程（并推进时钟）直到条件成立 */
    public static boolean waitFor(BooleanSupplier cond) throws InterruptedException {
        return Host.waitFor(() -> {
            // Each poll moves the main-looper clock 100 ms and runs due tasks, so delayed posts
            // fire while waiting; the whole wait is capped at 15000.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return cond.getAsBoolean();
        }, 15000);
    }

    public boolean has(String event) throws InterruptedException {
        // Prefix match, so has("result 4") is also satisfied by an event starting "result 4x",
        // such as "result 42".
        return waitFor(() -> events.stream().anyMatch(e -> e.startsWith(event)));
    }

    /** 游戏 Activity 打开的下一个默认 SDK 页面（GameActivity） */
    public GameActivity page() throws Exception {
        // A one-element array lets the lambda hand the found intent back out.
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> {
            // Drains started intents in order and skips those not aimed at GameActivity; skipped
            // intents are consumed and no longer visible to later calls.
            while ((next[0] = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next[0].getComponent() != null && next[0].getComponent().getClassName().equals(GameActivity.class.getName())) return true;
            }
            return false;
        }));
        // The found intent is used to build and set up GameActivity explicitly, since the started
        // intent alone creates no activity here.
        return Robolectric.buildActivity(GameActivity.class, next[0]).setup().get();
    }

    /** 在登录页以 user 登录，等到服务器的登录结果 */
    public LoginResult signIn(String user) throws Exception {
        // Only the user name varies; the password is always pw.
        page().login("{'username':'" + user + "','password':'pw'}");
        // The login result appears only after the server answers, so it is polled rather than read
        // at once.
        assertTrue(waitFor(() -> N7277SDK.getInstance().getLoginResult() != null));
        return N7277SDK.getInstance().getLoginResult();
    }

    public static String role(String name) {
        // Fixed single-quoted role JSON where only role_name varies, so tests can pass an empty
        // name to hit validation.
        return "{'data_type':'1','server_id':'7','server_name':'s7','role_id':'r1','role_name':'" + name + "','role_level':'12',"
                + "'role_create_time':1700000000,'role_vip':2,'role_balance':'30','role_gender':'0','role_occupation_id':'1',"
                + "'role_occupation_name':'mage','role_power':'999','party_id':'0','party_name':'0','party_master_id':'0',"
                + "'party_master_name':'0','extension':'ext','add_time':1700000100}";
    }

    public static String order(String price) {
        // Only product_price varies; product_count is 2 unless a caller rewrites the
        // "'product_count':2" text, as GameActivityPayTest does.
        return "{'out_trade_no':'cp1','product_id':'p1','product_name':'gem','product_desc':'60 gems','product_price':'" + price
                + "','exchange_rate':'10','product_count':2,'currency_name':'gem','server_id':'7','server_name':'s7','role_id':'r1',"
                + "'role_name':'hero','role_level':'12','role_balance':'30','role_vip':2,'add_time':1700000000,'call_back':'cb',"
                + "'notify_url':'','extension':'x'}";
    }
}

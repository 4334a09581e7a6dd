/*
 * Registers a dynamic proxy as an activity callback that records each invoked method name, then
 * drives MainActivity through lifecycle steps and direct hook calls. It checks that every method
 * the callback interface declares was reached. Each one except onRequestPermissionsResult must be
 * tracked by ApiTracker, and the channel callback must be in the registered list.
 */
package com.n7277p.sdk.defaultSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.n7277p.channel.ChengYuActivityCallback;
import com.n7277p.minigame.GameRun;
import com.n7277p.minigame.MainActivity;
import com.n7277p.sdk.interfaces.IActivityCallback;
import com.velraria.sdk.ApiTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ActivityCallBackTest {

    @Test
    public void lifecycleReachesRegisteredCallbacksAndIsTracked() throws Exception {
        Set<String> seen = new TreeSet<>();
        // Registered before the activity is built, so its earliest lifecycle calls are recorded
        // too.
        ActivityCallBack.getInstance().registerActivityCallBack((IActivityCallback) Proxy.newProxyInstance(
                IActivityCallback.class.getClassLoader(), new Class<?>[]{IActivityCallback.class}, (p, m, a) -> {
                    seen.add(m.getName());
                    // Returning null works only while every interface method returns void; a
                    // primitive return type would make the proxy throw NullPointerException.
                    return null;
                }));
        GameRun run = GameRun.start(MainActivity.class);
        MainActivity act = (MainActivity) run.activity;
        // Drives pause, stop, restart, start, resume and newIntent through the controller; the
        // remaining hooks are called directly below.
        run.controller.pause().stop().restart().start().resume().newIntent(new Intent());
        act.onConfigurationChanged(act.getResources().getConfiguration());
        act.onActivityResult(1, 0, null);
        act.onRequestPermissionsResult(1, new String[0], new int[0]);
        act.onBackPressed();
        run.controller.pause().stop().destroy();

        Set<String> all = new TreeSet<>();
        for (Method m : IActivityCallback.class.getMethods()) all.add(m.getName());
        assertEquals(all, seen);
        ApiTracker tracker = ApiTracker.getInstance();
        for (String name : all) {
            boolean tracked = tracker.calledApis.contains(name) || tracker.reportedApis.contains(name);
            // Expected tracking is true for every name except onRequestPermissionsResult; the name
            // is the failure message.
            assertEquals(name, !name.equals("onRequestPermissionsResult"), tracked);
        }
        // The callback list is a private field, so it is read through reflection.
        Field f = ActivityCallBack.class.getDeclaredField("mActivityCallbacks");
        f.setAccessible(true);
        assertTrue(((List<?>) f.get(ActivityCallBack.getInstance())).stream().anyMatch(c -> c instanceof ChengYuActivityCallback));
    }
}

/*
 * Robolectric test that drives the channel adapter layer on top of the UC SDK. It registers init
 * and login notifiers on Platform, runs ActivityAdapter.onCreate and SdkAdapter.init, then logs in
 * through UserAdapter. Init must report success synchronously, while login is awaited.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velvavo.Platform;
import com.velvavo.apiadapter.uc.ActivityAdapter;
import com.velvavo.apiadapter.uc.SdkAdapter;
import com.velvavo.apiadapter.uc.UserAdapter;
import com.velvavo.entity.UserInfo;
import com.velvavo.notifier.InitNotifier;
import com.velvavo.notifier.LoginNotifier;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class UCGameSdkAdapterTest {

    // 经渠道适配层：SdkAdapter 的 @Subscribe(event = 1) 报初始化成功；登录的 sid 到 UserAdapter.loginSuccessed，经服务器校验后登录成功
    @Test
    public void channelAdaptersInitAndLoginThroughUcSdk() throws Exception {
        Host.setUp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Holders let the anonymous notifiers write results that the test thread reads afterwards.
        AtomicReference<String> result = new AtomicReference<>("");
        AtomicReference<UserInfo> user = new AtomicReference<>();
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() {
                result.set("init ok");
            }

            public void onFailed(String message, String trace) {
                result.set("init failed " + message);
            }
        }).setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo info) {
                user.set(info);
            }

            public void onFailed(String message, String trace) {
                result.set("login failed " + message);
            }

            public void onCancel() {
                result.set("login cancelled");
            }
        });

        // The Activity is created in the adapter before init, matching the order a real Activity
        // would follow.
        ActivityAdapter.getInstance().onCreate(activity);
        SdkAdapter.getInstance().init(activity);
        // Checked with no waiting, so the init success must arrive before SdkAdapter.init returns.
        assertEquals("init ok", result.get());

        UserAdapter.getInstance().login(activity);
        // Login completes asynchronously; the test polls for up to 10 s, and on timeout the
        // message shows whatever failure or cancel text was recorded.
        assertTrue(result.get(), Host.waitFor(() -> user.get() != null, 10000));
        assertTrue(user.get().getUID().matches("uc_\\d+"));
        // The token is "ucsid_" plus the UID; for example, UID uc_42 must come with token
        // ucsid_uc_42.
        assertEquals("ucsid_" + user.get().getUID(), user.get().getToken());
    }
}

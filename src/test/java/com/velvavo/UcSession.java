/*
 * Signs in to the channel SDK for tests without the N7277 layer: it prepares the host, builds a
 * plain Activity, registers a login notifier, then runs onCreate, init and login in that order and
 * waits up to ten seconds for a user to arrive.
 */
package com.velvavo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velvavo.entity.UserInfo;
import com.velvavo.notifier.LoginNotifier;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/** 不经 N7277 层：起一个 Activity，初始化渠道 SDK，以 UC 替身账号登录并等渠道服务器校验完 */
public final class UcSession {
    private UcSession() {
    }

    public static Activity signIn() throws Exception {
        Host.setUp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<UserInfo> users = new ArrayList<>();
        // Registered before login so a quick answer is not missed; failure and cancel are ignored,
        // so either shows up only as the wait timing out.
        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                users.add(userInfo);
            }

            @Override
            public void onFailed(String message, String trace) {
            }

            @Override
            public void onCancel() {
            }
        });
        Sdk.getInstance().onCreate(activity);
        Sdk.getInstance().init(activity, "61052108", "3fc99bc8e1a7aaf7");
        User.getInstance().login(activity);
        assertTrue(Host.waitFor(() -> !users.isEmpty(), 10000));
        return activity;
    }
}

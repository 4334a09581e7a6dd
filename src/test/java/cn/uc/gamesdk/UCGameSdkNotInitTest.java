/*
 * Robolectric test of the not-yet-initialised state. login, pay and logout on a fresh UCGameSdk
 * must throw AliNotInitException, and initSdk with no Activity must throw
 * AliLackActivityException. UserAdapter.login must turn the missing init into a LoginNotifier
 * failure whose message mentions initSdk.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;

import com.velvavo.Platform;
import com.velvavo.apiadapter.uc.UserAdapter;
import com.velvavo.entity.UserInfo;
import com.velvavo.notifier.LoginNotifier;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class UCGameSdkNotInitTest {

    // initSdk 之前的调用以 AliNotInitException 失败（UserAdapter 走登录失败）；没有 Activity 的初始化以 AliLackActivityException 失败
    @Test
    public void callsBeforeInitFailWithCheckedExceptions() throws Exception {
        Host.setUp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UCGameSdk sdk = UCGameSdk.defaultSdk();

        // The null listeners do not matter, because the init check fails first.
        assertThrows(AliNotInitException.class, () -> sdk.login(activity, null));
        assertThrows(AliNotInitException.class, () -> sdk.pay(activity, null));
        // The missing Activity is rejected before any init happens, so the calls after this still
        // see an uninitialised SDK.
        assertThrows(AliLackActivityException.class, () -> sdk.initSdk(null, UCGameSdkTest.initParams()));
        assertThrows(AliNotInitException.class, () -> sdk.logout(activity, null));

        AtomicReference<String> failed = new AtomicReference<>();
        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo info) {
            }

            public void onFailed(String message, String trace) {
                failed.set(message);
            }

            public void onCancel() {
            }
        });
        // Unlike the direct calls, the adapter reports the missing init through onFailed rather
        // than by throwing.
        UserAdapter.getInstance().login(activity);
        // String.valueOf turns a callback that never fired into "null", so the assertion fails
        // instead of throwing a NullPointerException.
        assertTrue(String.valueOf(failed.get()).contains("initSdk"));
    }
}

/*
 * Collects SDK callbacks for the tests and provides helpers shared by them. init runs
 * SDKCore.initSDK the way a game would. leavePayScreen finds the SDKActivity that was started and
 * backs out of it. reported checks for stat events in the "StatReporter" log. A latch lets the
 * test thread block until the first callback arrives from a worker thread.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import host.Host;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** 记录第一次回调的监听；回调来自工作线程 */
public class TestListener implements SDKCallbackListener {
    /**
     * The count of 1 means only the first callback releases await. Later callbacks still overwrite
     * the fields.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * These fields are volatile because a worker thread writes them and the test thread reads them
     * after await.
     */
    public volatile Integer code;
    public volatile Response response;
    public volatile SDKError error;

    @Override
    public void onSuccessful(int c, Response r) {
        code = c;
        response = r;
        done.countDown();
    }

    @Override
    public void onErrorResponse(SDKError e) {
        error = e;
        done.countDown();
    }

    public TestListener await() throws InterruptedException {
        // The wait fails the test with "no callback" after 20 s instead of hanging.
        assertTrue("no callback", done.await(20, TimeUnit.SECONDS));
        return this;
    }

    /** 按游戏的接入方式初始化，等到回调 */
    public static TestListener init(Activity activity) throws Exception {
        TestListener l = new TestListener();
        // Game id "1001" is the value SDKCoreTest later expects in CommonVars.GAME_ID.
        SDKCore.initSDK(activity, new Intent().putExtra("game_id", "1001").putExtra("channel_id", "ch9"), l);
        return l.await();
    }

    /** 等 from 打开支付界面 SDKActivity，显示后用户按返回键离开；返回界面上的文字 */
    public static String leavePayScreen(Activity from) throws Exception {
        // A one-element array lets the polling lambda hand the intent it found back to this
        // method.
        Intent[] next = new Intent[1];
        // Polls up to 20 s, because pay starts the screen from another thread.
        assertTrue("no pay screen", Host.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 20000));
        // Robolectric only records started activities, so the screen is built here from the
        // captured intent.
        SDKActivity screen = Robolectric.buildActivity(SDKActivity.class, next[0]).setup().get();
        screen.onBackPressed();
        return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    /** StatReporter 是否上报过以 prefix 开头的事件 */
    public static boolean reported(String prefix) {
        // Matches by prefix on each message under the "StatReporter" tag and stops at the first
        // hit.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatReporter")) {
            if (item.msg.startsWith(prefix)) return true;
        }
        return false;
    }
}

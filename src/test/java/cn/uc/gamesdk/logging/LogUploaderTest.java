/*
 * Checks how SdkLog and LogUploader send log lines and stat events to a collection endpoint on the
 * stub server. SdkLog writes to logcat under the tag "sdk-shell". Errors and stat events are also
 * posted to "/log/collect/sdklog", and the tests look for them by request parameter. Posting is
 * asynchronous, so each test polls with Host.waitFor. A post the endpoint refuses is written under
 * the app's files directory instead.
 */
package cn.uc.gamesdk.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import cn.gundam.sdk.shell.param.GameParams;
import cn.gundam.sdk.shell.param.Params;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import host.Host;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {
    private Application app;

    /**
     * StatConfig is initialised on the fresh app before any upload. Debug is switched off because
     * in debug mode stat events are not posted.
     */
    @Before
    public void setUp() throws Exception {
        app = Host.setUp();
        StatConfig.init(app);
        GameParams.INSTANCE.setDebug(false);
    }

    /**
     * Scans every request the stub received on the collect path and returns true as soon as one
     * has key equal to value. It returns false if nothing has been received yet.
     */
    private static boolean posted(String key, String value) {
        for (StubServer.Request r : StubServer.received("/log/collect/sdklog")) {
            if (value.equals(r.params.get(key))) {
                return true;
            }
        }
        return false;
    }

    // SdkLog 按所给级别写日志；error 另经 LogUploader.uploadError 上报（flag 32）
    @Test
    public void sdkLogWritesAtLevelAndUploadsErrors() throws Exception {
        SdkLog.debug("t", "r", "d-line");
        SdkLog.warn("t", "r", "w-line", null);
        SdkLog.error("t", "err-ref", "e-line", new IllegalStateException("boom"), 5);

        // The log items come back in the order they were written, so indexes 0, 1 and 2 are the
        // debug, warn and error calls.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("sdk-shell");
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("d-line", logs.get(0).msg);
        assertEquals(Log.WARN, logs.get(1).type);
        assertEquals(Log.ERROR, logs.get(2).type);
        assertTrue(logs.get(2).msg.contains("boom"));
        assertTrue(Host.waitFor(() -> posted("refId", "err-ref"), 5000));
        StubServer.Request req = StubServer.received("/log/collect/sdklog").stream()
                .filter(r -> "err-ref".equals(r.params.get("refId"))).findFirst().get();
        // Errors carry flag 32, and code is the int passed to SdkLog.error (here 5).
        assertEquals("32", req.params.get("flag"));
        assertEquals("5", req.params.get("code"));
    }

    // 开启时统计事件（含 ApiStat 的）POST 到收集端点；调试模式下不上报
    @Test
    public void statEventsPostOnlyWhenEnabled() throws Exception {
        GameParams.INSTANCE.setDebug(true);
        LogUploader.recordEvent("cat", "ev-off");
        GameParams.INSTANCE.setDebug(false);
        LogUploader.recordEvent("cat", "ev-on");
        ApiStat.recordPreLoadFail("proxy");

        assertTrue(Host.waitFor(() -> posted("event", "ev-on") && posted("event", "api_load_pre_fail_proxy"), 5000));
        // The wait gives a late "ev-off" post time to arrive before the test asserts it never
        // came.
        Thread.sleep(300);
        assertTrue(!posted("event", "ev-off"));
        StubServer.Request req = StubServer.received("/log/collect/sdklog").stream()
                .filter(r -> "ev-on".equals(r.params.get("event"))).findFirst().get();
        // Stat events carry flag 64, and the category argument is sent as "category".
        assertEquals("64", req.params.get("flag"));
        assertEquals("cat", req.params.get("category"));
    }

    // 端点拒收的上报内容保存到 <files>/statlog，供以后再传
    @Test
    public void refusedUploadIsSaved() throws Exception {
        Params params = new Params();
        params.put("event", "kept");
        LogUploader.uploadParamsWithFlag(params, 1);

        // The first saved file is index 0. Its body is the flag followed by the params in form
        // encoding, for example "flag=1&event=kept".
        File saved = new File(app.getFilesDir(), "statlog/statlog_0.log");
        assertTrue(Host.waitFor(() -> saved.length() > 0, 5000));
        assertEquals("flag=1&event=kept", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }
}

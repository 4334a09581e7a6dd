/*
 * Checks that Logger writes each record as one encoded JSON line to "paysdk.log" under the chosen
 * files subdirectory. Records carry their level, class and extra fields. Logger.init deletes old
 * archives and uploads recent ones to "/psdk/logv3.htm", deleting each file once sent. Archives
 * are made here with back-dated timestamps in their names so that init sees one expired file and
 * one recent one.
 */
package cn.uc.paysdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import cn.uc.paysdk.common.CommonVars;

import host.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    /**
     * One day in milliseconds. The long suffix keeps the product from overflowing int.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Names the file "paysdk.log_" plus the time age ms ago (for example 30 days back) as
     * yyyyMMddHHmmssSSS, and writes one encoded record.
     */
    private static File archive(File dir, long age, String msg) throws Exception {
        String name = "paysdk.log_" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(System.currentTimeMillis() - age));
        File f = new File(dir, name);
        String line = LogContext.M9_LOG_ENCODER.encode(new JSONObject().put("class", "JAVA_Old").put("msg", msg).toString());
        Files.write(f.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * Decodes every line. Any failure, such as a missing file or a half-written line, returns an
     * empty list so that the polling simply tries again.
     */
    private static List<JSONObject> records(File f) {
        List<JSONObject> out = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(f.toPath())) out.add(new JSONObject(LogContext.M9_LOG_ENCODER.decode(line)));
        } catch (Exception e) {
            return new ArrayList<>();
        }
        return out;
    }

    @Test
    public void writesEncodedJsonLinesRemovesExpiredAndUploadsArchives() throws Exception {
        Application app = Host.setUp();
        // Logger needs CommonVars to hold a context before init.
        CommonVars.setContext(Robolectric.buildActivity(Activity.class).setup().get());
        File dir = new File(app.getFilesDir(), "shell_logs");
        dir.mkdirs();
        File expired = archive(dir, 30 * DAY, "expired");
        File yesterday = archive(dir, DAY, "yesterday");

        Logger.init("shell_logs");
        Logger.d("LoggerTest", "run", "debug line");
        Logger.i("LoggerTest", "run", "info line");
        Logger.w("LoggerTest", "run", 5001, "warn line");
        Logger.e("LoggerTest", "run", "error line", "1001");
        Logger.logAction("Pay", "open", "pay opened", "order o-1", false, "1001");
        Logger.markSuccess("pay", "paid", "1001");
        Logger.markFail("pay", "unpaid", "1001");

        File live = new File(dir, "paysdk.log");
        // Writes are asynchronous, so the test waits until all seven records can be decoded.
        assertTrue(Host.waitFor(() -> records(live).size() == 7, 5000));
        List<JSONObject> recs = records(live);
        String[] msgs = {"debug line", "info line", "warn line", "error line", "pay opened", "paid", "unpaid"};
        // debug, info, warn and error map to 1 to 4. logAction, markSuccess and markFail all write
        // level 5.
        int[] levels = {1, 2, 3, 4, 5, 5, 5};
        for (int i = 0; i < 7; i++) {
            assertEquals(msgs[i], recs.get(i).getString("msg"));
            assertEquals(levels[i], recs.get(i).getInt("level"));
        }
        // The class field is the tag prefixed with "JAVA_".
        assertEquals("JAVA_LoggerTest", recs.get(0).getString("class"));
        assertEquals("5001", recs.get(2).getString("code"));
        assertTrue(recs.get(3).has("runtime"));
        assertEquals("order o-1", recs.get(4).getString("detail"));
        // markFail stores its first argument ("pay") as the code.
        assertEquals("pay", recs.get(6).getString("code"));

        // The expired archive is already gone right after init, while the recent one is only
        // removed after its upload.
        assertFalse(expired.exists());
        assertTrue(Host.waitFor(() -> !yesterday.exists(), 10000));
        List<StubServer.Request> uploads = StubServer.received("/psdk/logv3.htm");
        assertEquals(1, uploads.size());
        // The upload body is encoded too. Its "data" holds the archived records as a JSON array
        // string, and "base" holds device and SDK fields.
        JSONObject body = new JSONObject(LogContext.M9_LOG_ENCODER.decode(uploads.get(0).bodyText()));
        assertEquals("yesterday", new JSONArray(body.getString("data")).getJSONObject(0).getString("msg"));
        assertEquals("7.0.4.0", new JSONObject(body.getString("base")).getString("sdkver"));
    }
}

/*
 * Checks the utility classes the pay SDK uses: file reading, writing, hashing and moving; copying
 * native libraries from assets; the OpInfo trace buffer; and SSLUtils, which installs its own
 * socket factory for HTTPS to the test host.
 */
package cn.uc.paysdk.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.uc.paysdk.common.security.Base64;
import cn.uc.paysdk.common.security.SecurityUtil;

import host.Host;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.setUp();
    }

    @Test
    public void fileUtilWritesReadsHashesAndMoves() throws Exception {
        File src = new File(app.getFilesDir(), "a.txt");
        // The file is created before FileUtil.writeFile is called.
        src.createNewFile();
        byte[] data = "line1\nline2".getBytes(StandardCharsets.UTF_8);
        assertTrue(FileUtil.writeFile(src, data));

        // readFile2String joins lines without separators, so "line1\nline2" reads back as
        // "line1line2".
        assertEquals("line1line2", FileUtil.readFile2String(src.getPath()));
        assertEquals(Base64.encode(data), FileUtil.readbyteFiletoString(src.getPath()));
        // The MD5 covers the raw bytes including the newline, which readFile2String would have
        // dropped.
        assertEquals(SecurityUtil.md5("line1\nline2"), FileUtil.fileToMD5(src.getPath()));

        File dst = new File(app.getFilesDir(), "moved/b.txt");
        // The move creates the missing "moved" directory and removes the source.
        assertTrue(FileUtil.moveFile(src.getPath(), dst.getPath()));
        assertFalse(src.exists());
        assertArrayEquals(data, Files.readAllBytes(dst.toPath()));
    }

    @Test
    public void copyFileFromAssetsKeepsExistingCopy() throws Exception {
        String asset = "libugpsdk/armeabi/libugpsdk.sdk";
        File out = new File(app.getFilesDir(), "lib.so");
        assertTrue(NativeApi.copyFileFromAssets(app, asset, out.getPath()));
        assertArrayEquals(FileUtil.InputStreamTOByte(app.getAssets().open(asset)), Files.readAllBytes(out.toPath()));

        // The copy is overwritten with "kept". The second copy still returns true but leaves the
        // existing file as it is.
        Files.write(out.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        assertTrue(NativeApi.copyFileFromAssets(app, asset, out.getPath()));
        assertEquals("kept", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));

        // A missing asset makes the copy return false.
        assertFalse(NativeApi.copyFileFromAssets(app, "libugpsdk/none.sdk", new File(app.getFilesDir(), "none.so").getPath()));
    }

    @Test
    public void opInfoKeepsLast30TracesAndDumpsOnce() throws Exception {
        // 35 traces are added under one key. Only the last 30 (C5 to C34) are kept, so the oldest
        // one left is C5.
        for (int i = 0; i < 35; i++) {
            OpInfo info = new OpInfo();
            info.setClz("C" + i);
            OpInfo.add("pay", info);
        }
        JSONObject dump = OpInfo.dumpTrace("pay");
        JSONArray traces = dump.getJSONArray("traces");
        assertEquals(30, traces.length());
        assertEquals("C5", traces.getJSONObject(0).getString("clz"));
        // dumpTrace("pay") consumed the traces, so a dump with no arguments afterwards is empty.
        assertEquals(0, OpInfo.dumpTrace().length());
    }

    @Test
    public void sslCertificateTrustsStandInServer() throws Exception {
        HttpsURLConnection conn = (HttpsURLConnection) new URL("https://api.payhost.example/pay/ping").openConnection();
        SSLUtils.setCertificate(conn);
        // setCertificate gives the connection its own socket factory instead of the process
        // default.
        assertNotSame(HttpsURLConnection.getDefaultSSLSocketFactory(), conn.getSSLSocketFactory());
        assertEquals(404, conn.getResponseCode()); // 握手成功，桩服务器没有这条路由
        // The request reached the stub server exactly once.
        assertEquals(1, StubServer.received("/pay/ping").size());
    }
}

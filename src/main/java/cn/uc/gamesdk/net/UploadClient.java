/*
 * Sends one LogRequest per call as a synchronous form-encoded POST to an address built from a
 * configuration key, and reports the outcome as a Result. The call blocks up to the timeouts, and
 * Android rejects network calls on the main thread, so callers must use a background thread.
 */
package cn.uc.gamesdk.net;

import cn.uc.gamesdk.logging.LogUtil;
import cn.uc.gamesdk.logging.model.LogRequest;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 日志上报：配置键对应收集地址 https://ucstat.example/<键中的"."换成"/">，同步POST
 */
public class UploadClient {
    private static final String HOST = "https://ucstat.example/";
    private final String url;

    private UploadClient(String url) {
        this.url = url;
    }

    public static UploadClient create(String key) {
        // Each "." in the key becomes "/", so key "a.b" maps to path "a/b" after the fixed host.
        return new UploadClient(HOST + key.replace('.', '/'));
    }

    public Result upload(LogRequest request) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading are each capped at 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body stream is closed before getResponseCode, so the whole request is sent
            // before the response is read.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request.getContent().getBytes("UTF-8"));
            }
            // Only HTTP 200 counts as success; other 2xx codes such as 204 report failure.
            return new Result(conn.getResponseCode() == HttpURLConnection.HTTP_OK);
        } catch (Exception e) {
            LogUtil.warn("UploadClient", "upload", url, e);
            return new Result(false);
        } finally {
            if (conn != null) {
                // The connection is released on both success and failure.
                conn.disconnect();
            }
        }
    }

    /**
     * Immutable outcome; the constructor is package-private, so only this client creates
     * instances.
     */
    public static final class Result {
        private final boolean success;

        Result(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}

/*
 * Small HTTP helper for the mini game that runs all network work on a shared cached thread pool
 * and hands results back through a main-looper Handler. post sends a form-encoded POST, optionally
 * decrypts the reply with DataUtils, and expects JSON whose code is 1; it then passes the data
 * string to onSuccess, and otherwise passes an error text to onFailure. downloadImage fetches the
 * bytes, decodes them into a Bitmap and sets it on the ImageView on the main thread. Both methods
 * share readAll, which drains a stream and closes it.
 */
package com.n7277p.minigame.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 小游戏的网络请求：表单 POST（可解密应答）、下载背景图
 */
public class RequestTools {
    private static final String TAG = "RequestTools";
    /**
     * Created lazily on the first getInstance call; the class keeps no per-instance state, because
     * the executor and the handler are static.
     */
    private static RequestTools instance;
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Callbacks and view updates are posted here, so they run on the main thread rather than on a
     * pool thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface HttpCallback {
        void onFailure(String err);

        void onSuccess(String data);
    }

    public static RequestTools getInstance() {
        if (instance == null) {
            instance = new RequestTools();
        }
        return instance;
    }

    public void post(final String url, final Map<String, String> params, final HttpCallback callback, final boolean decode) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String err;
                try {
                    StringBuilder body = new StringBuilder();
                    // Entries are URL-encoded and joined with &. For example, {a:"x y", b:"1&2"}
                    // becomes "a=x+y&b=1%262". The order follows the map's iteration order.
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (body.length() > 0) {
                            body.append("&");
                        }
                        body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    // Connect and read timeouts are 5 s each; hitting either one throws and ends
                    // up as onFailure with the exception's message.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setDoOutput(true);
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(body.toString().getBytes("UTF-8"));
                    }
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        // A non-200 status reports "HTTP Error: <status>" (for example "HTTP
                        // Error: 500") without reading the body.
                        err = "HTTP Error: " + conn.getResponseCode();
                        conn.disconnect();
                    } else {
                        String response = new String(readAll(conn.getInputStream()), "UTF-8");
                        if (decode) {
                            // Decryption runs before JSON parsing, so with decode set the raw
                            // reply must be in the encrypted form DataUtils expects; a failure
                            // there is caught below like any other exception.
                            response = DataUtils.decryptResponseData(response);
                        }
                        MiniGameLog.d(TAG, url + " response:" + response);
                        JSONObject obj = new JSONObject(response);
                        // Only code 1 counts as success. Any other code, or a missing code (optInt
                        // gives 0), reports the server's msg, which is an empty string if absent.
                        if (obj.optInt("code") == 1) {
                            final String data = obj.optString("data");
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(data);
                                }
                            });
                            // Returning here skips the failure post below, so each request
                            // triggers exactly one of the two callbacks.
                            return;
                        }
                        err = obj.optString("msg");
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null message into the text "null". For example, null
                    // params throw a NullPointerException during form building and produce
                    // onFailure("null").
                    err = String.valueOf(e.getMessage());
                }
                final String error = err;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(error);
                    }
                });
            }
        });
    }

    /**
     * Fire-and-forget: a failure is only logged, and the ImageView keeps its current image.
     */
    public static void downloadImage(final ImageView imageView, final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = readAll(new URL(url).openStream());
                    // BitmapFactory returns null for bytes it cannot decode, in which case the
                    // view is set to a null bitmap.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    MiniGameLog.e(TAG, "下载图片失败->" + url + " " + e.getMessage());
                }
            }
        });
    }

    /**
     * Closes the given stream in every case. It reads in 4 KB chunks until read returns -1 at end
     * of stream.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        try (InputStream is = in) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        }
    }
}

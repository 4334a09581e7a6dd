/*
 * Runs form-encoded POST requests on a pool of background threads and reports their outcome on the
 * Android main thread. One shared instance owns the thread pool and a main-looper Handler. Each
 * post call queues a task that sends the params, reads the body and, if asked, decodes it through
 * ParamSigner. The task then parses the JSON envelope and posts a DeliverSuccess or DeliverError
 * to the handler, so Callback methods run on the main thread rather than the worker.
 */
package com.velraria.sdk;

import android.os.Handler;
import android.os.Looper;

import com.n7277p.sdk.open.N7277Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class HttpClient {
    /**
     * Volatile so that the unlocked read in getInstance sees a fully constructed instance from any
     * thread.
     */
    private static volatile HttpClient instance;
    /**
     * At most five requests run at once, and further posts wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(5);
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 单例模式
    private HttpClient() {
    }

    /**
     * Double-checked locking: the outer check keeps later calls lock-free, and the inner check
     * stops two threads that both saw null from each creating an instance.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    // POST 请求方法
    public final void post(final String url, final Map<String, String> params, final Callback callback, final boolean decodeResponse) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                HttpURLConnection conn = null;
                try {

                    // 1. 构建请求 URL
                    String fullUrl = url;
                    String requestMethod = "POST";
                    if ("GET".equals(requestMethod) && params != null) {
                        StringBuilder urlParams = new StringBuilder();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            urlParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                            urlParams.append("=");
                            urlParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                            urlParams.append("&");
                        }
                        if (urlParams.length() > 0) {
                            urlParams.deleteCharAt(urlParams.length() - 1); // 移除最后一个 &
                        }
                        N7277Log.dLog("HttpUtils", urlParams.toString());
                        fullUrl = url + "?" + urlParams.toString();
                    }


                    URL apiUrl = new URL(fullUrl);

                    conn = (HttpURLConnection) apiUrl.openConnection();
                    conn.setRequestMethod("POST");
                    // Both limits are 5000 ms; exceeding either throws, and the outer catch turns
                    // that into onError.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    if ("POST".equals("POST") && params != null) {
                        conn.setDoOutput(true); // 允许发送数据
                        // 3. 构建请求体
                        StringBuilder postBody = new StringBuilder();
                        // Keys and values are URL-encoded as UTF-8 and the pairs joined with '&'
                        // in map iteration order; for example, {a=1, b=x y} gives "a=1&b=x+y".
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            postBody.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                            postBody.append("=");
                            postBody.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                            postBody.append("&");
                        }
                        if (postBody.length() > 0) {
                            postBody.deleteCharAt(postBody.length() - 1); // 移除最后一个 &
                        }
                        N7277Log.dLog("HttpUtils", postBody.toString());


                        // 4. 写入请求体
                        OutputStream os = null;
                        try {
                            os = conn.getOutputStream();
                            os.write(postBody.toString().getBytes("UTF-8"));
                        } finally {
                            if (os != null) os.close();
                        }
                    }


                    // Sends the request and waits for the status line. Any status other than 200
                    // is reported as "HTTP Error: <code>" without reading the body.
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader responseReader = new BufferedReader(
                                new InputStreamReader(conn.getInputStream()));
                        StringBuilder response = new StringBuilder();
                        String line;
                        // readLine drops line terminators, so a multi-line body is joined without
                        // newlines before it is decoded.
                        while ((line = responseReader.readLine()) != null) {
                            response.append(line);
                        }
                        responseReader.close();


                        //判断是否需要解密
                        String body = response.toString();
                        if (decodeResponse) {
                            body = ParamSigner.decode(response.toString());
                        }
                        N7277Log.dLog("HttpUtils", "fullUrl:" + fullUrl + "  response" + body);

                        // The body must be a JSON object with an integer "code": 1 means success,
                        // and any other value is an error that carries "msg". A missing key or a
                        // non-JSON body throws and is reported through the catch.
                        JSONObject obj = new JSONObject(body);
                        if (obj.getInt("code") == 1) {
                            // On success a "data" object is delivered as a JSON string; without
                            // "data", the "msg" text is delivered instead, so onSuccess can
                            // receive either form.
                            if (obj.has("data")) {
                                JSONObject dataJson = obj.getJSONObject("data");
                                mainHandler.post(new DeliverSuccess(HttpClient.this, callback, dataJson.toString()));
                            } else {
                                String message = obj.getString("msg");
                                mainHandler.post(new DeliverSuccess(HttpClient.this, callback, message));
                            }
                        } else {
                            String message = obj.getString("msg");
                            mainHandler.post(new DeliverError(HttpClient.this, callback, message));
                        }


                    } else {
                        mainHandler.post(new DeliverError(HttpClient.this, callback, "HTTP Error: " + responseCode));
                    }
                } catch (Exception e) {
                    // getMessage() may be null, in which case onError receives null.
                    mainHandler.post(new DeliverError(HttpClient.this, callback, e.getMessage()));
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
    }

    /**
     * Both methods are invoked through the main-thread handler, never on the worker thread.
     */
    public interface Callback {
        void onSuccess(String response);
        void onError(String error);
    }
}

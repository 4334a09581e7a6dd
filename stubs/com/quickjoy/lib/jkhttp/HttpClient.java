/*
 * 替身（stand-in）：代替 QuickSDK 的同步 HTTP 库 com.quickjoy.lib.jkhttp（没有仓库提供）。
 * 只有 SdkApiClient 用到的成员；基于 HttpURLConnection，POST 以表单提交 Parameter。
 */
package com.quickjoy.lib.jkhttp;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
    private final int connectTimeout;
    private final int readTimeout;

    private HttpClient(Builder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
    }

    public Call newCall(Request request) {
        return new Call(request);
    }

    public class Call {
        private final Request request;

        Call(Request request) {
            this.request = request;
        }

        /** 同步执行请求，返回状态码与应答体 */
        public Response excute() throws Exception {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
            try {
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);
                conn.setRequestMethod(request.method);
                if ("POST".equals(request.method)) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(request.parameter == null ? new byte[0] : request.parameter.encode());
                    }
                }
                int code = conn.getResponseCode();
                try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                    return new Response(code, in == null ? new byte[0] : in.readAllBytes());
                }
            } finally {
                conn.disconnect();
            }
        }
    }

    public static class Builder {
        private int connectTimeout = 10000;
        private int readTimeout = 10000;

        public Builder connectTimeout(int millis) {
            connectTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}

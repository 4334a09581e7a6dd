/*
 * 替身（stand-in）：代替 com.quickjoy.lib.jkhttp.Response（没有仓库提供）：HTTP 状态码与应答体。
 */
package com.quickjoy.lib.jkhttp;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;

public class Response {
    private final int code;
    private final byte[] body;

    Response(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public String asString() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public JSONArray asJsonArray() throws Exception {
        return new JSONArray(asString());
    }
}

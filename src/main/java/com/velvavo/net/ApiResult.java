/*
 * Parses a reply body as one JSON object into a fixed success flag, message and payload, set once
 * in the constructor.
 */
package com.velvavo.net;

import com.quickjoy.lib.jkhttp.Response;

import org.json.JSONObject;

/** 渠道 SDK 服务器的应答 {"status":bool,"message":"...","data":...}；解析不了则构造时抛异常 */
public class ApiResult<T> {
    private final boolean success;
    private final String message;
    private final T data;

    @SuppressWarnings("unchecked")
    public ApiResult(Response response) throws Exception {
        JSONObject json = new JSONObject(response.asString());
        // Throws if status is missing or not a boolean; a missing message becomes "".
        success = json.getBoolean("status");
        message = json.optString("message");
        // The cast is unchecked, so a wrong T fails only where the caller uses the value; a
        // missing data key gives null.
        data = (T) json.opt("data");
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}

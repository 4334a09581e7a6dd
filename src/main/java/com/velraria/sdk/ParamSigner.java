/*
 * Prepares request parameters and unpacks responses. sign drops null values, adds a "sign" entry
 * from SignUtil over the rest, then returns RequestParams.encodeValues of the map; decode runs
 * every response value through SignUtil and rebuilds the JSON. serialize and toJsonString both
 * give the map as a JSON object string.
 */
package com.velraria.sdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数签名、加密与应答解密
 */
public final class ParamSigner {

    /**
     * 加上 sign 后逐个加密参数值（空值不发送）
     */
    public static Map<String, String> sign(Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        // Computed from the null-filtered map before any value is encoded.
        map.put("sign", SignUtil.sign(map));
        return RequestParams.encodeValues(map);
    }

    /**
     * 逐个解密应答的值，JSON 值还原为对象
     */
    public static String decode(String response) throws JSONException {
        JSONObject encoded = new JSONObject(response);
        JSONObject obj = new JSONObject();
        for (Iterator<String> it = encoded.keys(); it.hasNext(); ) {
            String key = it.next();
            String value = SignUtil.hexToBytes(SignUtil.decodeString(encoded.getString(key)));
            // A decoded value starting with "{" or "[" becomes a nested object or array; a
            // malformed one throws JSONException.
            if (value.startsWith("{")) {
                obj.put(key, new JSONObject(value));
            } else if (value.startsWith("[")) {
                obj.put(key, new JSONArray(value));
            } else {
                obj.put(key, value);
            }
        }
        return obj.toString();
    }

    public static String toJsonString(Map<String, String> map) {
        return new JSONObject(map).toString();
    }

    public static String serialize(Map<String, String> map) {
        return toJsonString(map);
    }
}

/*
 * Prepares outgoing request maps and unpacks incoming responses. encryptRequestData signs the
 * plain parameters with EncryptUtils.signMap, then replaces every value, the sign included, with
 * its EncryptUtils.encrypt form. decryptResponseData reverses this: it reads a flat JSON object
 * with stringToMap, decodes each value, and nests values that look like JSON arrays or objects.
 * map2string and isJson use the same bracket test, which looks only at the first and last
 * characters.
 */
package com.n7277p.minigame.tools;

import android.text.TextUtils;

import com.n7277p.sdk.open.N7277Log;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUtils {

    public static String decryptResponseData(String txt) {
        JSONObject obj = new JSONObject();
        Map<String, String> map = stringToMap(txt);
        for (Map.Entry<String, String> mapEntry : map.entrySet()) {
            String key = mapEntry.getKey();
            // This runs outside the try, so a value that deHex or hex2str cannot handle, such as
            // one shorter than two characters, throws out of the whole method instead of skipping
            // that key.
            String value = EncryptUtils.hex2str(EncryptUtils.deHex(mapEntry.getValue()));
            try {
                // Decoded text wrapped in brackets or braces is nested as real JSON; if it fails
                // to parse, the catch drops only this key.
                if (value.startsWith("[") && value.endsWith("]")) {
                    obj.put(key, new JSONArray(value));
                } else if (value.startsWith("{") && value.endsWith("}")) {
                    obj.put(key, new JSONObject(value));
                } else {
                    obj.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj.toString();
    }

    public static Map<String, String> encryptRequestData(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>(params);
        // The caller's params are signed, not the copy, so the sign never covers itself.
        String sign = EncryptUtils.signMap(params);
        map.put("sign", sign);
        N7277Log.dLog("加密前参数：" + map2string(params));
        Map<String, String> encryptParams = ParamsTools.encryptMap(map);
        // putAll overwrites each plain value in the copy with its encrypted form under the same
        // key; transmission_mod is added afterwards and so stays plain.
        map.putAll(encryptParams);
        map.put("transmission_mod", "2");
        return map;
    }

    public static boolean isJson(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        str = str.trim();
        // Only the end characters are checked, so "{ x }" counts as JSON and "{x" does not.
        return (str.startsWith("{") && str.endsWith("}")) || (str.startsWith("[") && str.endsWith("]"));
    }

    public static String map2string(Map<String, String> dataMaps) {
        JSONObject obj = new JSONObject();
        for (Map.Entry<String, String> mapEntry : dataMaps.entrySet()) {
            String key = mapEntry.getKey();
            String value = mapEntry.getValue();
            if (value == null) {
                continue;
            }
            try {
                if (value.startsWith("[") && value.endsWith("]")) {
                    obj.put(key, new JSONArray(value));
                } else if (value.startsWith("{") && value.endsWith("}")) {
                    obj.put(key, new JSONObject(value));
                } else {
                    obj.put(key, value);
                }
            } catch (Exception e) {
                N7277Log.eLog(e.getMessage());
            }
        }
        return obj.toString();
    }

    public static Map<String, String> sortMap(Map<String, String> oldMap) {
        if (oldMap == null || oldMap.isEmpty()) {
            // An empty map also gives null, which signMap then dereferences.
            return null;
        }

        TreeMap<String, String> treeMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });

        treeMap.putAll(oldMap);
        return treeMap;
    }

    public static Map<String, String> stringToMap(String str) {
        // 解析JSON格式，但保留值作为纯字符串
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(str)) {
            return map;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString turns numbers, booleans and nested values into text; empty results are
                // dropped, and malformed input leaves the map empty.
                String value = jsonObject.getString(key);
                if (!TextUtils.isEmpty(value)) {
                    map.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}

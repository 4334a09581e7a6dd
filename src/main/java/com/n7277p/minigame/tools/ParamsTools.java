/*
 * Builds and parses the parameter data exchanged with the mini game. It encrypts map values for
 * requests, reads asset property files, builds the query string with channel and login fields, and
 * copies JSON order and role payloads into the SDK's order and role objects. mParams is shared
 * static state that EncryptUtils.signMap reads for the app key, so it must be assigned before any
 * request is signed.
 */
package com.n7277p.minigame.tools;

import android.content.Context;

import com.n7277p.sdk.open.LoginResult;
import com.n7277p.sdk.open.N7277OrderInfo;
import com.n7277p.sdk.open.N7277Params;
import com.n7277p.sdk.open.N7277RoleInfo;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamsTools {

    public static N7277Params mParams;

    public static Map<String, String> encryptMap(Map<String, String> map) {
        Map<String, String> encryptMap = new HashMap<>();
        for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
            // Keys stay plain and each value goes through EncryptUtils.encrypt; a null value
            // throws in str2hex.
            String encryptValue = EncryptUtils.encrypt(stringStringEntry.getValue());
            encryptMap.put(stringStringEntry.getKey(), encryptValue);
        }
        return encryptMap;
    }

    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        try {
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open(fileName)) { properties.load(in); }
            Map<String, String> configMap = new HashMap<>();
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // Keys are compared after trimming. When two raw keys trim to the same text, the
                // one Properties yields first wins, and that order is undefined. Any read failure,
                // including a missing asset, returns null.
                if (!configMap.containsKey(key)) {
                    configMap.put(key, value);
                }
            }
            return configMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getParams(Context context, LoginResult loginResult) {
        HashMap<String, String> params = new HashMap<>();
        params.put("isAppType", "Android");
        // cid is the channel taken from a "META-INF/sid..." entry name in the APK, defaulting to
        // "1".
        params.put("cid", MiniGameTools.getLogicChannel(context, "sid"));
        if (loginResult != null) {
            // uid and game_uid carry the same value; without a login result only isAppType and cid
            // are sent.
            params.put("uid", loginResult.getGame_uid());
            params.put("game_uid", loginResult.getGame_uid());
            params.put("client_uid", loginResult.getClient_uid());
            params.put("token", loginResult.getToken());
        }
        return mapToQueryString(params);
    }

    public static N7277OrderInfo jsonToOrderInfo(String json) {
        MiniGameLog.d("MiniGame JsonToOrderInfo", json);
        N7277OrderInfo orderInfo = new N7277OrderInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString gives "" and optInt or optLong give 0 for missing keys, so absent fields
            // are set empty instead of failing.
            orderInfo.setCpOrderId(jsonObject.optString("out_trade_no"));
            orderInfo.setProductId(jsonObject.optString("product_id"));
            orderInfo.setProductName(jsonObject.optString("product_name"));
            orderInfo.setProductDesc(jsonObject.optString("product_desc"));
            orderInfo.setPrice(jsonObject.optString("product_price"));
            orderInfo.setRatio(jsonObject.optString("exchange_rate"));
            orderInfo.setBuyNum(String.valueOf(jsonObject.optInt("product_count")));
            orderInfo.setCurrencyName(jsonObject.optString("currency_name"));
            orderInfo.setServerId(jsonObject.optString("server_id"));
            orderInfo.setServerName(jsonObject.optString("server_name"));
            orderInfo.setRoleId(jsonObject.optString("role_id"));
            orderInfo.setRoleName(jsonObject.optString("role_name"));
            orderInfo.setRoleLevel(jsonObject.optString("role_level"));
            // role_balance is truncated to a whole number, e.g. "12.9" becomes "12". A missing or
            // non-numeric value throws NumberFormatException, which the JSONException handler does
            // not catch.
            orderInfo.setCoinNum(((int) Double.parseDouble(jsonObject.optString("role_balance"))) + "");
            orderInfo.setVip(String.valueOf(jsonObject.optInt("role_vip")));
            orderInfo.setAddTime(String.valueOf(jsonObject.optLong("add_time")));
            orderInfo.setCallBack(jsonObject.optString("call_back"));
            orderInfo.setPayNotifyUrl(jsonObject.optString("notify_url"));
            orderInfo.setExtension(jsonObject.optString("extension"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderInfo;
    }

    public static N7277RoleInfo jsonToRoleInfo(String json) {
        MiniGameLog.d("MiniGame JsonToRoleInfo", json);
        N7277RoleInfo roleInfo = new N7277RoleInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing key, or a value getInt or getLong cannot convert, throws. The fields
            // before it stay set, the rest stay unset, and the partly filled object is still
            // returned. Only add_time is optional, defaulting to 0.
            roleInfo.setDataType(jsonObject.getString("data_type"));
            roleInfo.setServerID(jsonObject.getString("server_id"));
            roleInfo.setServerName(jsonObject.getString("server_name"));
            roleInfo.setRoleID(jsonObject.getString("role_id"));
            roleInfo.setRoleName(jsonObject.getString("role_name"));
            roleInfo.setRoleLevel(jsonObject.getString("role_level"));
            roleInfo.setCreateTime(String.valueOf(jsonObject.getLong("role_create_time")));
            roleInfo.setVipLv(String.valueOf(jsonObject.getInt("role_vip")));
            roleInfo.setBalance(jsonObject.getString("role_balance"));
            roleInfo.setGender(jsonObject.getString("role_gender"));
            roleInfo.setOccupationId(jsonObject.getString("role_occupation_id"));
            roleInfo.setOccupationName(jsonObject.getString("role_occupation_name"));
            roleInfo.setPower(jsonObject.getString("role_power"));
            roleInfo.setPartyId(jsonObject.getString("party_id"));
            roleInfo.setPartyName(jsonObject.getString("party_name"));
            roleInfo.setPartyMasterId(jsonObject.getString("party_master_id"));
            roleInfo.setPartyMasterName(jsonObject.getString("party_master_name"));
            roleInfo.setUpdateTime(String.valueOf(jsonObject.optLong("add_time")));
            roleInfo.setExtension(jsonObject.getString("extension"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return roleInfo;
    }

    public static String mapToQueryString(HashMap<String, String> map) {
        StringBuilder queryString = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (queryString.length() > 0) {
                queryString.append("&");
            }
            // Keys and values are joined without URL encoding and in HashMap order, e.g.
            // "a=1&b=2"; an empty map gives "".
            queryString.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return queryString.toString();
    }
}

/*
 * encryptData and decryptData share one cipher setup, so data decrypts only with the same product
 * key that encrypted it. Every method reads the product key from AppConfig at call time, which
 * makes results depend on whether setProduct has already run.
 */
package com.velvavo.utility;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 渠道 SDK 请求的加密与签名，密钥为产品密钥（AppConfig）：
 * json_data = Base64(AES(参数 JSON))，AES 密钥取产品密钥的 MD5；sign = MD5(按键排序的 k=v& 串 + 产品密钥)
 */
public class CryptoUtil {
    public static String encryptData(Context ctx, Map<String, ?> data) throws Exception {
        // The whole parameter map becomes one JSON object before encryption.
        byte[] json = new JSONObject(data).toString().getBytes(StandardCharsets.UTF_8);
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(json), Base64.NO_WRAP);
    }

    public static JSONObject decryptData(String data) throws Exception {
        // Bad Base64 or a different key makes this throw, and the exception goes to the caller.
        byte[] json = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new JSONObject(new String(json, StandardCharsets.UTF_8));
    }

    public static String sign(Map<String, String> data) {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts by key, so input order doesn't matter: {b=2, a=1} signs "a=1&b=2&"
        // followed by the product key. A null key throws here.
        for (Map.Entry<String, String> e : new TreeMap<>(data).entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return CommonUtil.hash(text.append(AppConfig.getInstance().getProductKey()).toString());
    }

    private static Cipher cipher(int mode) throws Exception {
        // The 16-byte MD5 digest gives an AES-128 key. A new Cipher is built for each call, so
        // calls on different threads share no cipher state.
        byte[] key = MessageDigest.getInstance("MD5").digest(AppConfig.getInstance().getProductKey().getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}

/*
 * Static helpers used across the SDK: hashing and signing through outside utilities, query-string
 * building, app label and signing-certificate hash lookup, string storage in one private
 * SharedPreferences file, and battery and external-storage readings.
 */
package com.velvavo.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;

import com.n7277p.minigame.tools.EncryptUtils;
import com.velraria.sdk.SignUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class CommonUtil {
    public static String hash(String text) {
        return EncryptUtils.md5(text);
    }

    public static String buildSign(Map<String, String> params) {
        return SignUtil.sign(params);
    }

    public static String buildUrl(String base, Map<String, String> params) {
        StringBuilder url = new StringBuilder(base);
        char sep = '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            url.append(sep).append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
            sep = '&';
        }
        return url.toString();
    }

    public static String getAppLabel(Context ctx) {
        return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
    }

    public static String getGameName(Context ctx) {
        return getAppLabel(ctx);
    }

    public static String getSignMd5(Context ctx) {
        try {
            // Hashes the first signing certificate's character form; any failure, such as no
            // signatures, returns "".
            return hash(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toCharsString());
        } catch (Exception e) {
            return "";
        }
    }

    public static String readValue(Context ctx, String key) {
        // A key that was never saved reads as "".
        return prefs(ctx).getString(key, "");
    }

    public static void saveValue(Context ctx, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // later readValue in this process already sees the new value.
        prefs(ctx).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("quicksdk", Context.MODE_PRIVATE);
    }

    public static int getBatteryLevel(Context ctx) {
        // Charge as a percentage from 0 to 100.
        return ((BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static long getSdTotalMemory() {
        // Sizes are in bytes for the external storage volume; the available size below is read the
        // same way.
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }

    public static long getSdAvailableMemory() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }
}

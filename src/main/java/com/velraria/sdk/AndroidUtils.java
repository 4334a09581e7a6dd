/*
 * Small static helpers for Android SDK code: they look up resources by name, read asset files
 * (properties, JSON), read manifest meta-data and package version, check network and permission
 * state, and pull a channel or tag out of the names of entries under META-INF in the installed
 * APK. None of the methods keeps state. Most of them catch their own exceptions, print the stack
 * trace and return a fallback ("", null, 0, false or "0"). getJsonString is the exception: it
 * rethrows as an unchecked exception.
 */
package com.velraria.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具方法
 */
public final class AndroidUtils {
    /**
     * 通过资源名字获取资源ID
     *
     * @param context Context
     * @param group   资源分组
     * @param name    资源名称
     * @return 资源ID
     */
    public static int getResourceId(Context context, String group, String name) {
        // getIdentifier returns 0 when no resource of that type and name exists in the app
        // package, so callers get 0 rather than an exception.
        return context.getResources().getIdentifier(name, group, context.getPackageName());
    }

    /**
     * 通过名字获取style的资源ID
     *
     * @param context Context
     * @param name    资源名称
     * @return 资源ID
     */
    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    /**
     * 获取json字符串.
     *
     * @param json json对象
     * @param key  Key
     * @return json字符串
     */
    public static String getJsonString(JSONObject json, String key) {
        // A null object yields an empty string, but a missing key does not: JSONException is
        // wrapped in RuntimeException and reaches the caller.
        if (json == null) {
            return "";
        }

        try {
            return json.getString(key);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 加载Assets下配置文件
     *
     * @param context  Context
     * @param fileName 文件名
     * @return 配置信息
     */
    public static Map<String, String> loadProperties(Context context, String fileName) {
        try {
            Properties properties = new Properties();
            // A missing asset makes open throw, which lands in the catch below, so the method
            // returns null rather than an empty map.
            try (InputStream in = context.getAssets().open(fileName)) { properties.load(in); }

            Map<String, String> configs = new HashMap<>();
            Set<Map.Entry<Object, Object>> propertiesSets = properties.entrySet();
            for (Map.Entry<Object, Object> object : propertiesSets) {
                // Keys and values are trimmed, so "host = a " is stored as "host" -> "a".
                String key = object.getKey().toString().trim();
                String value = object.getValue().toString().trim();
                // If two keys become equal after trimming, whichever the properties iteration
                // reaches first is kept.
                if (!configs.containsKey(key)) {
                    configs.put(key, value);
                }
            }
            return configs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the manifest meta-data value as text, or "" when the key is absent or the lookup
     * fails. Concatenating with "" turns non-string values into text, e.g. an integer 5 becomes
     * "5".
     */
    public static String getMetaData(Context context, String key) {
        String result = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.containsKey(key)) {
                result = appInfo.metaData.get(key) + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 判断是否有可用的网络连接
     *
     * @param context Context
     * @return 是否有网络
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network gives null and so false; any exception, such as a missing service,
            // also gives false.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the package versionCode, or 0 if the app's own package cannot be found.
     */
    public static int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        int version = 0;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Scans the APK zip for the first entry whose name starts with META-INF/ plus channelKey, and
     * returns everything after the first underscore in the full entry name. For key "channel" and
     * entry "META-INF/channel_1001" the result is "1001"; "META-INF/channel_a_b" gives "a_b".
     */
    public static String getChannelFromApk(Context context, String channelKey) {
        //从apk包中获取
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        //默认放在meta-inf/里， 所以需要再拼接一下
        String key = "META-INF/" + channelKey;
        String ret = "0";
        ZipFile zipfile = null;

        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();

            while(entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();

                if (entryName.startsWith(key)) {
                    // indexOf works on the whole entry name, so an underscore inside channelKey
                    // itself is found first. Key "my_ch" with entry "META-INF/my_ch_5" gives
                    // "ch_5".
                    int idx = entryName.indexOf('_');
                    // A matching entry with no underscore stops the scan and leaves the default
                    // "0".
                    if (idx == -1) break;
                    ret = entryName.substring(idx + 1);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "0";
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A return inside finally replaces ret, so a failed close yields "0" even when
                    // a channel was already found.
                    return "0";
                }
            }
        }
        return ret;
    }

    /**
     *  当像素密度提高时，用 dp 指定的尺寸将自动放大以应对降低的密度。例如，在硬件密度设置为默认 mdpi 的设备上，1 个 dp 等于 1 px
     *
     * @param context Context
     * @return int
     */
    public static int getDensityScaledWidth(Context context) {
        // density is the px-per-dp factor. The fixed 300 dp width becomes 600 px at density 2.0
        // and 450 px at 1.5.
        final float scale = context.getResources().getDisplayMetrics().density;
        int width = 300;
        width = Math.round(width * scale);
        return width;
    }


    /**
     * 从APK中读取tag
     * @param context context
     * @param channelKey channelKey
     * @return String
     */
    public static String getApkTagFromMetaInf(Context context, String channelKey) {
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String key = "META-INF/" + channelKey;
        String ret = "0";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    String[] split = entryName.split("/");
                    // An entry with no second segment, or a segment without an underscore, still
                    // ends the scan and returns "0".
                    if (split.length > 1){
                        String[] split1 = split[1].split("_");
                        if(split1.length >= 2){
                            ret = split1[1];
                        }
                    }
                    break ;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "0";
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return "0";
                }
            }
        }
        return ret;
    }

    /**
     * 检查权限
     *
     * @param context Context
     * @param permission 要校验的权限
     * @return 是否授权
     */
    public static boolean checkPermission(Context context, String permission) {
        // Below API 23, runtime permissions do not exist and manifest permissions are granted at
        // install, so true is returned without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * 判断 assets 文件是否存在.
     *
     * @param context  Context
     * @param fileName 文件名
     * @return boolean
     */
    public static boolean assetExists(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        try {
            // Only the top level of assets is listed, so a name with a folder such as
            // "n7277sdk/a.json" never matches and gives false.
            String[] files = assetManager.list("");
            if (files != null) {
                for (String file : files) {
                    if (file.equals(fileName)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads a UTF-8 asset into one string, with lines joined and no separators, then parses it. It
     * returns null if the file cannot be read or is not a valid JSON object.
     */
    public static JSONObject readAssetJson(Context context, String jsonFileName) {
        String jsonString = null;
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(jsonFileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            jsonString = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonString != null) {
            try {
                return new JSONObject(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}

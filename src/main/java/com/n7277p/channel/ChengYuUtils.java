/*
 * Static helpers that read configuration: one string from an activity's manifest meta-data, or a
 * whole properties file from the app's assets as a map.
 */
package com.n7277p.channel;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ChengYuUtils {
    public static String getActivityMetaData(Context context, Class<?> cls, String key) {
        try {
            Bundle bundle = context.getPackageManager().getActivityInfo(new ComponentName(context, cls), PackageManager.GET_META_DATA).metaData;
            // Returns "" when the activity has no meta-data bundle or cannot be found; a bundle
            // without the key gives null instead.
            return bundle != null ? bundle.getString(key) : "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        try {
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open(fileName)) { properties.load(in); }
            Map<String, String> map = new HashMap<String, String>();
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // Keys and values are trimmed; if two keys trim to the same text, only the first
                // one iterated is kept.
                if (!map.containsKey(key)) {
                    map.put(key, value);
                }
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

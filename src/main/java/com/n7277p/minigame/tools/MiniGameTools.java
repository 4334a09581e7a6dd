/*
 * Reads install-time settings: a channel value held in the name of a META-INF entry of the
 * installed APK, manifest meta-data values, and resource IDs looked up by name.
 */
package com.n7277p.minigame.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MiniGameTools {

    private static final String TAG = "MiniGameTools";

    /**
     * Returns the first zip entry whose name starts with "META-INF/" plus target, or "" when none
     * matches or the APK cannot be read.
     */
    private static String findTargetEntryName(String appPkgResPath, String target) {
        String targetEntryNametmp = "";
        try (ZipFile zipFile = new ZipFile(appPkgResPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String zipEntryName = entries.nextElement().getName();
                if (zipEntryName.startsWith("META-INF/" + target)) {
                    targetEntryNametmp = zipEntryName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetEntryNametmp;
    }


    public static int getIdByName(Context context, String defType, String name) {
        // Resources.getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public static String getLogicChannel(Context context, String targetKey) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String appPkgResPath = applicationInfo.sourceDir;
        String targetEntryName = findTargetEntryName(appPkgResPath, targetKey);
        if (!TextUtils.isEmpty(targetEntryName)) {
            // An entry "META-INF/sid_1024" yields "1024", and a matching name without the
            // underscore is returned whole. When no entry matches, the channel is "1".
            return targetEntryName.replace("META-INF/" + targetKey + "_", "");
        }
        return "1";
    }

    public static String getMetaData(Context ctx, String tagName) {
        String value = null;
        try {
            // Non-string meta-data such as numbers comes back through toString; a missing key is
            // logged and, like any failure, gives null.
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.containsKey(tagName)) {
                Object tagValue = appInfo.metaData.get(tagName);
                value = ((tagValue != null) ? tagValue.toString() : null);
            } else {
                MiniGameLog.e("TFSDK", "The meta-data key does not exist: " + tagName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

}

/*
 * Builds the three directories, each ending in FIREDG/PHONE_INFO, where PhoneInfoManager keeps its
 * JSON file: under shared external storage, the app's external files area and its internal files
 * area. Each getter creates its directory when needed through ensureDirectory and returns null
 * when storage is not mounted or creation fails, so callers must check for null or empty.
 */
package com.velraria.sdk;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 保存手机信息的文件路径
 *
 */

public final class PhoneInfoPaths {
    /**
     * @see 得到外部（sd卡）存储上配置信息的路径
     * @param context context
     * @return 手机信息路径
     */
    public static String getExternalInfoPath(Context context) {

        // Checked first so an unmounted external volume yields null instead of a path.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }

        String path;

        // 外部私有目录
        path = context.getExternalFilesDir("").getAbsolutePath() + File.separator
                + "FIREDG" + File.separator + "PHONE_INFO";

        if (!ensureDirectory(path)) {
            return null;
        }

        return path;

    }

    /**
     * @see (内部)得到保存设备信息的srtting文件配置信息的路径。
     * @param context context
     * @return 手机信息路径
     */
    public static String getInternalInfoPath(Context context) {
        String path;

        // Internal storage needs no mount check; null comes only from a failed directory creation.
        path = context.getFilesDir().getAbsolutePath() + File.separator
                + "FIREDG" + File.separator + "PHONE_INFO";
        if(!ensureDirectory(path)){
            return null;
        }

        return path;
    }

    /**
     * 确认配置路径上的文件夹，并创建
     * @param path 传入的路径
     * @return 是否成功创建
     */
    private static boolean ensureDirectory(String path) {
        File dir = new File(path);
        // mkdirs also creates missing parents and returns false if any level cannot be made; an
        // already existing path counts as success.
        if (!dir.exists()) {
            return dir.mkdirs();
        }
        return true;
    }

    /**
     * 从sdcard获取保存手机信息的路径
     * @return 手机信息路径
     */
    public static String getSdcardInfoPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "FIREDG" + File.separator + "PHONE_INFO";

        if (!ensureDirectory(path)) {
            return null;
        }

        return path;
    }
}

/*
 * Persists a device identifier as a small JSON file and reads it back, and derives identifiers
 * from the platform. saveImei writes {"imei": ...} to phone_info.json in up to three directories
 * from PhoneInfoPaths: shared external storage, the app's external files area and its internal
 * files area. loadImei checks the same places in that order and returns the first value
 * parsePhoneInfo accepts, or null. getAndroidID asks TelephonyManager for the device id, and
 * generateDeviceUuid builds a UUID from Build field lengths and the serial.
 */
package com.velraria.sdk;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.n7277p.sdk.bean.PhoneInfoBean;
import com.n7277p.sdk.open.N7277Log;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:手机信息管理
 *
 */
public final class PhoneInfoManager {

    /**
     * 存储的逻辑
     */
    public static void saveImei(Context context, String imei) {
        if (context == null) {
            throw new NullPointerException("context can`t be null");
        }
        try {
            // 拼接存储的json数据
            PhoneInfoBean bean = new PhoneInfoBean();
            bean.imei = imei;
            JSONObject obj = new JSONObject();
            try {
                // With org.json, putting a null value removes the key, so a null imei is stored as
                // "{}", which parsePhoneInfo later rejects because getString finds no "imei".
                obj.put("imei", bean.imei);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //保存的字符串
            String content = obj.toString();

            // Ends up with zero to three directories; each PhoneInfoPaths getter returns null when
            // its storage is unmounted or the directory cannot be created, and such entries are
            // skipped.
            List<String> infoPathList = new ArrayList<String>();

            // sd卡目录
            if (!TextUtils.isEmpty(PhoneInfoPaths.getSdcardInfoPath())) {
                infoPathList.add(PhoneInfoPaths.getSdcardInfoPath());
            }

            // 外部私有目录
            if (!TextUtils.isEmpty(PhoneInfoPaths.getExternalInfoPath(context))) {
                infoPathList.add(PhoneInfoPaths.getExternalInfoPath(context));
            }

            // 内部目录
            if (!TextUtils.isEmpty(PhoneInfoPaths.getInternalInfoPath(context))) {
                infoPathList.add(PhoneInfoPaths.getInternalInfoPath(context));
            }

            // 写入到文件
            String fileName = "phone_info.json";
            if (infoPathList.size() > 0) {
                for (String filePath : infoPathList) {
                    String path = filePath
                            + File.separator
                            + fileName;
                    File file = new File(path);
                    // Deleting and then writing with truncation leaves only the newest value in
                    // each directory; the result of delete is not checked.
                    if (file.exists()) file.delete();
                    boolean written= FileUtil.writeFile(content, path); //写入文件
                    // Results are only logged; a failed write in one directory does not stop
                    // writes to the others.
                    N7277Log.wLog("imei 信息存储结果","path:"+path+"result:"+written);
                }
            }
        } catch (Exception e) {
            // Other errors are printed and swallowed, so callers get no signal that saving failed.
            e.printStackTrace();
        }
    }

    /**
     * 加载获取信息的逻辑
     *
     * @param context context
     * @return 返回读取的imei
     */

    public static String loadImei(Context context) {
        // 序列化后的信息
        String sdCardPath = null;
        String externalPath = null;
        String internalPath = null;
        String jsonString ;
        // 文件名
        String fileName = "phone_info.json";
        try {
            // sd卡目录,先从sd卡读取失败后 再从app私有目录中读取
            boolean isSdPresent = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            // 根据版本号 动态检查权限
            boolean isSdCardPermission = AndroidUtils.checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            // The shared-storage copy is read only when external storage is mounted and
            // AndroidUtils.checkPermission reports read access; otherwise sdCardPath stays null
            // and the search starts at the app's external directory.
            if (isSdPresent&&isSdCardPermission) {
                sdCardPath = PhoneInfoPaths.getSdcardInfoPath();
            }
            if (!TextUtils.isEmpty(sdCardPath)) {
                String sdCardFilePath = sdCardPath
                        + File.separator
                        + fileName;
                File file = new File(sdCardFilePath);
                if (file.exists()){
                    // readFile throws an undeclared IOException for an unreadable file; it lands
                    // in the outer catch, which ends the whole search and returns null instead of
                    // trying the next location.
                    jsonString = FileUtil.readFile(sdCardFilePath);
                    PhoneInfoBean bean = parsePhoneInfo(jsonString);
                    // A null bean (empty text, non-JSON or no "imei") falls through to the next
                    // location.
                    if (bean != null) {
                        return bean.imei;
                    }
                }
            }

            // 外部私有目录
            externalPath = PhoneInfoPaths.getExternalInfoPath(context);
            if (!TextUtils.isEmpty(externalPath)) {
                String externalFilePath = externalPath
                        + File.separator
                        + fileName;

                File file = new File(externalFilePath);
                if (file.exists()){
                    jsonString = FileUtil.readFile(externalFilePath);
                    PhoneInfoBean bean = parsePhoneInfo(jsonString);
                    if (bean != null) {
                        return bean.imei;
                    }
                }
            }

            // 内部目录
            internalPath = PhoneInfoPaths.getInternalInfoPath(context);
            if (!TextUtils.isEmpty(internalPath)) {
                // internalPath is reused to hold the full file path, which is what the log below
                // prints.
                internalPath = internalPath
                        + File.separator
                        + fileName;

                File file = new File(internalPath);
                if (file.exists()){
                    jsonString = FileUtil.readFile(internalPath);
                    PhoneInfoBean bean = parsePhoneInfo(jsonString);
                    if (bean != null) {
                        return bean.imei;
                    }
                }
            }

            // Reached only when no location yielded a value.
            N7277Log.dLog("loadDeviceUUID", "读取的IMEI路径："+internalPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null means no location held an accepted value or an exception stopped the search.
        return null;
    }
    /**
     * Returns TelephonyManager.getDeviceId() when AndroidUtils.checkPermission grants
     * READ_PHONE_STATE, and null when permission is missing or the call throws; a null context
     * fails fast with NullPointerException.
     */
    public static String getAndroidID(Context context) {
        String imei=null;
        if (context == null) {
            throw new NullPointerException("context can`t be null");
        }
        try {
            TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (AndroidUtils.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                imei = phoneManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    private static PhoneInfoBean parsePhoneInfo(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        // No trimming is done, so text with surrounding whitespace counts as non-JSON: "
        // {\"imei\":\"1\"}" returns null here.
        if (!jsonString.startsWith("{") || !jsonString.endsWith("}")) {
            // 非json格式
            N7277Log.eLog("getPhoneInfo", "数据格式有误!数据详情："+jsonString);
            return null;
        }

        PhoneInfoBean bean = new PhoneInfoBean();

        try {
            JSONObject json = new JSONObject(jsonString);
            // getString throws JSONException when the key is missing, so "{}" yields null rather
            // than a bean with a null imei.
            bean.imei = json.getString("imei");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return bean;
    }
    /**
     * 根据设备信息生成唯一的ID
     *
     */
    public static String generateDeviceUuid() {
        // The id string is "52" followed by 13 digits, each the length of one Build field modulo
        // 10; a BRAND of "google" (length 6) contributes "6".
        String uid = "52";
        uid += Build.BOARD.length() % 10;
        uid += Build.BRAND.length() % 10;
        uid += Build.CPU_ABI.length() % 10;
        uid += Build.DEVICE.length() % 10;
        uid += Build.DISPLAY.length() % 10;
        uid += Build.HOST.length() % 10;
        uid += Build.ID.length() % 10;
        uid += Build.MANUFACTURER.length() % 10;
        uid += Build.MODEL.length() % 10;
        uid += Build.PRODUCT.length() % 10;
        uid += Build.TAGS.length() % 10;
        uid += Build.TYPE.length() % 10;
        uid += Build.USER.length() % 10;
        String serial = null;
        try {
            // SERIAL is a public static field of Build, so it is read by reflection with
            // get(null).
            Field field = Build.class.getField("SERIAL");
            serial = field.get(null).toString();
            // The id string's hash fills the most significant 64 bits and the serial's hash the
            // least significant 64 bits, so devices with equal field-length digits get different
            // UUIDs only through their serial hashes.
            return new UUID(uid.hashCode(), serial.hashCode()).toString();
        } catch (Exception ignore) {
            return new UUID(uid.hashCode(), serial.hashCode()).toString();
        }
    }

}

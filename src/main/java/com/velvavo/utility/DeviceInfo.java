/*
 * Lazily created singleton that answers device queries on demand: locale, telephony support,
 * identifiers, presence of root binaries, screen metrics, memory and hardware names. It keeps only
 * the application context from the first getInstance call and reads each value fresh on every
 * call. The subscriber-ID and Wi-Fi MAC getters return "" when the system call throws.
 */
package com.velvavo.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Locale;

/** 设备信息 */
public class DeviceInfo {
    private static DeviceInfo instance;
    private final Context context;

    private DeviceInfo(Context ctx) {
        // The application context keeps the singleton from holding the caller's Activity alive.
        context = ctx.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create only one instance; ctx is ignored on every
     * later call.
     */
    public static synchronized DeviceInfo getInstance(Context ctx) {
        if (instance == null) {
            instance = new DeviceInfo(ctx);
        }
        return instance;
    }

    public String getOsLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public boolean isMobileDevice() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public String getImei() {
        // Reads a saved preference rather than the telephony service, and gives "" if nothing was
        // saved under that key.
        return CommonUtil.readValue(context, "im");
    }

    public String getImsi() {
        try {
            // A missing permission throws and yields "", while a null ID becomes the text "null"
            // through String.valueOf.
            return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public String getWifiMac() {
        try {
            // Here too a null address becomes "null" and an exception becomes "".
            return String.valueOf(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public boolean isJailbroken() {
        // Checks only these two fixed paths.
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    public String getDeviceId() {
        // Passes this class's application context, so AppConfig.init need not have run.
        return AppConfig.getInstance().getAndroidIDwithSDK(context);
    }

    public String getDeviceOs() {
        return "Android";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public int getScreenHeight() {
        // Pixels for the current orientation, so height and width swap when the device rotates.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getDpi() {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public long getCurrentMemory() {
        // Bytes, taken from a MemoryInfo filled fresh on each call by memory().
        return memory().availMem;
    }

    public long getTotalMemory() {
        return memory().totalMem;
    }

    public String getCpuName() {
        return Build.HARDWARE;
    }

    private ActivityManager.MemoryInfo memory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}

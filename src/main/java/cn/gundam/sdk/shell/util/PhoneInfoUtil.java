/*
 * Static device identifiers read through an application Context that init stores, which the entry
 * class's initSdk calls before loading the core. IMEI, MAC and IMSI come from DeviceInfoUtil. The
 * Android ID and install id return an empty string while init has not run.
 */
package cn.gundam.sdk.shell.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import cn.uc.paysdk.common.utils.DeviceInfoUtil;

import java.util.UUID;

/**
 * 设备标识；Context 在初始化SDK时传入
 */
public final class PhoneInfoUtil {
    private static Context context;

    public static void init(Context ctx) {
        // Only the application context is kept, so the static field does not hold on to an
        // Activity.
        context = ctx.getApplicationContext();
    }

    public static String getIMEI() {
        return DeviceInfoUtil.getIMEICode(context);
    }

    public static String getMAC() {
        return DeviceInfoUtil.getMACAddress(context);
    }

    public static String getIMSI() {
        return DeviceInfoUtil.getIMSICode(context);
    }

    public static String getAndroidId() {
        return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 本次安装的标识，首次生成后保存
     */
    public static String getInstallId() {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences("uc_sdk_shell", Context.MODE_PRIVATE);
        String id = sp.getString("installId", null);
        // The first call stores a random UUID under "installId" in a private preferences file, and
        // later calls return the same value until app data is cleared; apply writes in the
        // background, but the in-memory preferences already hold the value.
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("installId", id).apply();
        }
        return id;
    }
}

/*
 * Process-wide configuration store: init loads the key/value pairs in CONFIG_FILE through
 * AndroidUtils.loadProperties, setProduct may then overwrite the product code and key, and the
 * getters read the merged values. Missing keys read as "". The Context kept by init serves the
 * version, network and OAID lookups, so init must run before getNetType and getOaid. The two
 * version getters for the adapter ask the adapter held by Sdk.getInstance() instead of the config.
 */
package com.velvavo.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.n7277p.sdk.utils.oaid.DeviceIdentifier;
import com.velraria.sdk.AndroidUtils;
import com.velvavo.Sdk;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** 渠道 SDK 自己的配置（assets/velvavo_config.properties）：产品编码/密钥、渠道类型、服务器地址等 */
public class AppConfig {
    private static final String CONFIG_FILE = "velvavo_config.properties";
    private static final AppConfig instance = new AppConfig();

    private final Properties config = new Properties();
    /**
     * Computed once when the class loads, so the ID stays the same for the whole process and
     * changes only in a new process.
     */
    private final String sessionID = CommonUtil.hash(String.valueOf(System.currentTimeMillis()));
    private Context context;

    public static AppConfig getInstance() {
        return instance;
    }

    public void init(Context ctx) {
        context = ctx;
        Map<String, String> values = AndroidUtils.loadProperties(ctx, CONFIG_FILE);
        // A null result leaves the config empty, so every getter answers "".
        if (values != null) {
            // putAll merges, so a second init overwrites the keys present in the file and keeps
            // the others.
            config.putAll(values);
        }
    }

    /** Sdk.init 传入的产品编码与密钥优先于配置文件里的 */
    public void setProduct(String productCode, String productKey) {
        if (!TextUtils.isEmpty(productCode)) {
            config.setProperty("product_code", productCode);
        }
        if (!TextUtils.isEmpty(productKey)) {
            config.setProperty("product_key", productKey);
        }
    }

    /** 没有该项时为 "" */
    public String getConfigValue(String key) {
        return config.getProperty(key, "");
    }

    public String getProductCode() {
        return getConfigValue("product_code");
    }

    public String getProductKey() {
        return getConfigValue("product_key");
    }

    public String getChannelType() {
        return getConfigValue("channel_type");
    }

    public String getSdkVersion() {
        return getConfigValue("sdk_version");
    }

    public String getSdkSubVersion() {
        // Needs Sdk's adapter to be set up before the call.
        return Sdk.getInstance().getSdkAdapter().getSdkSubVersion();
    }

    public String getChannelSdkVersion() {
        return Sdk.getInstance().getSdkAdapter().getChannelSdkVersion();
    }

    public int getProductVersionCode() {
        try {
            // Any failure returns 0, including a null context before init, because the
            // NullPointerException is caught too.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public String getSessionID() {
        return sessionID;
    }

    public boolean getDebugMode() {
        // Only the exact text "1" turns debug on; "true" or " 1" do not.
        return "1".equals(getConfigValue("debug"));
    }

    public String getNetType() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives "none"; otherwise the platform's type name, such as "WIFI".
        return info == null ? "none" : info.getTypeName();
    }

    public String getOaid() {
        return getOaidwithSDK(context);
    }

    public String getOaidwithSDK(Context ctx) {
        return DeviceIdentifier.getOAID(ctx);
    }

    public String getAndroidIDwithSDK(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 逗号分隔的 API 服务器地址 */
    public List<String> getAPIServers() {
        // Items are not trimmed: "a, b" gives "a" and " b", and an empty setting gives a one-item
        // list holding "". The list is fixed-size, so add throws.
        return Arrays.asList(getConfigValue("api_servers").split(","));
    }

    /** 服务器列表文件所在目录（为空则只用 api_servers） */
    public String getServerIPConfigURL() {
        return getConfigValue("server_ip_config_url");
    }
}

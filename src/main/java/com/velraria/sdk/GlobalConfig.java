/*
 * Process-wide static settings with defaults that any code can read or overwrite; params and
 * timestamp start as null and 0 until something assigns them.
 */
package com.velraria.sdk;

import com.n7277p.sdk.open.N7277Params;

/**
 * 全局配置
 */
public final class GlobalConfig {
    /**
     * 配置信息
     */
    public static N7277Params params;
    /**
     * 设备的唯一标示
     */
    public static String deviceId = "0000000000000000";
    /**
     * SDK内置的包名
     */
    public static String sdkPackageName = "com.n7277.sdk";
    public static String channelPackageName = "com.n7277p.channel";

    public static long timestamp;

    /**
     * Agree Key
     */
    public static String agreeKey = "isAgree";
    /**
     * 隐私政策地址
     */
    public static String privacyUrl = "";
    /**
     * 用户协议地址
     */
    public static String userUrl = "";

}

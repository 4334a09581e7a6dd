/*
 * Plain data holder for an init response, with a nested notice holding its type and page URL.
 * sdkVersion and packState have no accessor here and appear only in toString.
 */
package com.velraria.sdk;

/**
 * 初始化接口返回结果
 */
public final class SdkInitResult {
    /**
     * 游戏版本
     */
    public String appVersion;

    /**
     * SDK包版本
     */
    private String sdkVersion;

    /**
     * 公告信息
     */
    public Notice notice;

    private String packState;

    @Override
    public final String toString() {
        // Printed as "InitResult" with snake_case labels, not the class and field names.
        return "InitResult{" +
                "app_version='" + appVersion + '\'' +
                ", pack_state='" + packState + '\'' +
                ", sdk_version='" + sdkVersion + '\'' +
                ", notice=" + notice +
                '}';
    }

    /**
     * 游戏公告信息
     */
    public static final class Notice {
        /**
         * Printed under the label ntp; nothing in this class reads it.
         */
        public String ntp;
        /**
         * 公告网页地址
         */
        public String url;

        @Override
        public final String toString() {
            return "Notice{" +
                    "ntp='" + ntp + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}

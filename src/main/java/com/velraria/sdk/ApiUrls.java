/*
 * Builds each endpoint URL on demand by appending a fixed path to the shared base URL, so every
 * getter reflects any later change to that base.
 */
package com.velraria.sdk;

public final class ApiUrls {
    public static String baseUrl = "https://api.game-platform.example/";

    public static String getOnlineUrl() {
        return baseUrl + "unite/Online";
    }

    public static String getInitGameUrl() {
        return baseUrl + "unite/InitGame";
    }

    public static String getLoginUrl() {
        return baseUrl + "unite/Login";
    }

    public static String getSubmitOrderUrl() {
        return baseUrl + "unite/SubmitOrder";
    }

    public static String getRoleLogUpUrl() {
        return baseUrl + "unite/RoleLogUp";
    }

    public static String getChannelRoleUpUrl() {
        return baseUrl + "unite/ChannelRoleUp";
    }

    public static void setHost(String host) {
        // Wraps the host with the https scheme, an "api." prefix and a trailing slash, which the
        // getters' paths depend on.
        baseUrl = "https://api." + host + "/";
    }
}

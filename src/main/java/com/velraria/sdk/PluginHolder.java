/*
 * Public static instance and reportPlugin fields, both null until assigned.
 */
package com.velraria.sdk;

public final class PluginHolder {
    public static PluginHolder instance;
    public ReportPlugin reportPlugin;
}

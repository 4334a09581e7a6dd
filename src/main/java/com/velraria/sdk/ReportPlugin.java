package com.velraria.sdk;

/**
 * 插件类型 6 的上报插件（由 PluginFactory 创建）
 */
public interface ReportPlugin {
}

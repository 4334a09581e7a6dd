package com.velraria.sdk;

/**
 * 插件类型 5 的模块（由 PluginFactory 创建）
 */
public interface PluginModule {
}

/*
 * Creates plugin objects by type number through reflection. createPlugin looks up a class name in
 * pluginNames, loads it with Class.forName and calls its constructor that takes an Activity,
 * passing the SDK's current activity. An unknown type, a missing class or a failing constructor
 * all end in null, and load errors are also shown to the user as a toast. The factory is a lazily
 * created singleton reached through getInstance.
 */
package com.velraria.sdk;

import android.app.Activity;

import com.n7277p.sdk.open.N7277Log;
import com.n7277p.sdk.open.N7277SDK;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建各种插件的工厂
 *
 *
 */
public final class PluginFactory {
    private static PluginFactory instance;
    /**
     * Maps a plugin type number to a fully qualified class name; only types present here can be
     * created.
     */
    private final Map<Integer, String> pluginNames = new HashMap<>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        // Created on first use.
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }


    public final Object createPlugin(int type) {
        try {
            Class<?> cModule = null;
            if (pluginNames.containsKey(type)) {
                String pluginName = null;
                if (pluginNames.containsKey(type)) {
                    pluginName = pluginNames.get(type);
                }
                N7277Log.dLog("N7277P SDK",String.format("type is %d ,pluginName is %s",type,pluginName));
                cModule = Class.forName(pluginName);
            } else {
                if (type == 1 || type == 2) {
                    N7277Log.wLog("N7277P SDK","The config of the N7277P SDK is not support plugin type:"+(type));
                } else {
                    N7277Log.wLog("N7277P SDK","The config of the N7277P SDK is not support plugin type:"+(type));
                }
                return null;
            }
            if (cModule != null) {
                // The plugin class must declare a constructor with a single Activity parameter;
                // otherwise NoSuchMethodException goes to the general catch below.
                return cModule.getDeclaredConstructor(Activity.class).newInstance(N7277SDK.getInstance().getActivity());
            }

        } catch (ClassNotFoundException e) {
            N7277Log.dLog("Error:", "插件不存在:" + e.getMessage());
            ToastUtil.showToast("插件不存在:" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            // A constructor that throws arrives wrapped in InvocationTargetException, so its cause
            // is reported when present, showing the plugin's own error rather than the wrapper.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            N7277Log.dLog("Error:", "加载插件失败:" + cause.toString());
            ToastUtil.showToast("加载插件失败:" + cause.toString());
            e.printStackTrace();
        }
        return null;
    }

}

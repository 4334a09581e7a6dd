/*
 * Entry for extra functions: callFunctionWithParams forwards to the UC ExtendAdapter, while
 * callPlugin only writes a debug log.
 */
package com.velvavo;

import android.app.Activity;
import android.util.Log;

import com.velvavo.apiadapter.IExtendAdapter;
import com.velvavo.apiadapter.uc.ExtendAdapter;

import java.util.Arrays;

/** 扩展功能 */
public class Extend {
    private static final Extend instance = new Extend();

    /**
     * Fetched once when the singleton is built, so every call uses the same adapter.
     */
    private final IExtendAdapter extendAdapter = ExtendAdapter.getInstance();

    public static Extend getInstance() {
        return instance;
    }

    public void callFunctionWithParams(Activity activity, int funcType, Object... params) {
        extendAdapter.callFunctionWithParams(activity, funcType, params);
    }

    /** 把渠道结果交给插件层；本包没有插件，只记日志 */
    public void callPlugin(Activity activity, int pluginType, Object... params) {
        Log.d("Extend", "callPlugin " + pluginType + " " + Arrays.toString(params));
    }
}

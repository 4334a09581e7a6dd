/*
 * Channel extension contract: check support for a function type, call it for a String, or call it
 * with parameters, with or without a BaseCallBack for the result.
 */
package com.velvavo.apiadapter;

import android.app.Activity;

import com.velvavo.BaseCallBack;

/** 扩展功能 渠道适配接口 */
public interface IExtendAdapter {
    String callFunction(Activity activity, int funcType);

    boolean isFunctionSupported(int funcType);

    void callFunctionWithParams(Activity activity, int funcType, Object... params);

    void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callback, Object... params);
}

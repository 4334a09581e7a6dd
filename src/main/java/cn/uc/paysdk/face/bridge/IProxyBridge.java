/*
 * Gives a bridge the Activity it should work through.
 */
package cn.uc.paysdk.face.bridge;

import android.app.Activity;

/**
 * 权限请求实现借SDKActivity发起运行时权限请求
 */
public interface IProxyBridge {
    void attach(Activity activity);
}

/*
 * Background Service whose onBind returns null, so clients get no binder and it can only be
 * started.
 */
package cn.uc.paysdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * SDK初始化成功后运行的后台服务，exitSDK时停止
 */
public class SDKService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

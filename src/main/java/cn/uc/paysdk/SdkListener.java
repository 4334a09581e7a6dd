/*
 * Process-wide singleton holding the Application for plugin code; getApplication returns null
 * until init is called.
 */
package cn.uc.paysdk;

import android.app.Application;

/**
 * 壳交给各插件核心的监听对象，InitSdk/JsPay分发前用Application初始化
 */
public class SdkListener {

    private static final SdkListener sdkListener = new SdkListener();

    private Application application;

    public static SdkListener getSdkListener() {
        return sdkListener;
    }

    public void init(Application app) {
        application = app;
    }

    public Application getApplication() {
        return application;
    }
}

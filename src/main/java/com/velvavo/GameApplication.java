package com.velvavo;

import android.app.Application;
import android.content.Context;

import com.velvavo.utility.AppConfig;

/** 渠道 SDK 的 Application 基类：附上 Context 时读取渠道 SDK 配置 */
public class GameApplication extends Application {

    /** flag 的含义由子类约定，N7277App 传 0；这里不使用 */
    public GameApplication(int flag) {
        super();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppConfig.getInstance().init(base);
    }
}

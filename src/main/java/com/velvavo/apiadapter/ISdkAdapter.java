/*
 * Channel init and exit contract, plus the own-exit-dialog flag, version strings and an update
 * check.
 */
package com.velvavo.apiadapter;

import android.app.Activity;

/** 初始化/退出 渠道适配接口 */
public interface ISdkAdapter {
    void init(Activity activity);

    void exit(Activity activity);

    boolean isShowExitDialog();

    String getSdkSubVersion();

    String getChannelSdkVersion();

    void checkUpdate(Activity activity);
}

/*
 * Reporting switch: enabled once the app files directory has been stored and while debug mode is
 * off.
 */
package cn.uc.gamesdk.logging;

import android.content.Context;

import cn.gundam.sdk.shell.param.GameParams;

import java.io.File;

/**
 * 统计与错误上报的总开关：初始化SDK后（有地方保存上报失败的内容）且不在调试模式时开启
 */
public final class StatConfig {
    // 上报失败的内容存放的目录
    static File dir;

    /**
     * Called from the entry class's initSdk with the application context; LogUtil.save writes
     * under this directory.
     */
    public static void init(Context context) {
        dir = context.getFilesDir();
    }

    public static boolean isEnabled() {
        return dir != null && !GameParams.INSTANCE.debug();
    }
}

/*
 * 替身（stand-in）：代替重新打包的 OAID 库（Android_CN_OAID 的 DeviceIdentifier 公开接口），本地仓库拿不到。
 * register 记下 Application；getOAID 向厂商 OAID 服务查询，这里没有任何厂商服务，所以答 ""。
 */
package com.n7277p.sdk.utils.oaid;

import android.app.Application;
import android.content.Context;

public final class DeviceIdentifier {
    private static Application application;

    public static void register(Application app) {
        application = app;
    }

    public static String getOAID(Context context) {
        // 没有厂商 OAID 服务（MSA / 厂商 SDK）可问
        return "";
    }
}

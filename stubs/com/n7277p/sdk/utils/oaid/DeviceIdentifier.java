/*
 * 替身（stand-in）：代替重新打包的 OAID 库（Android_CN_OAID 的 DeviceIdentifier 公开接口），本地仓库拿不到。
 * 这里没有任何厂商 OAID 服务（MSA / 厂商 SDK）：register 无处可注册，getOAID 答 ""。
 */
package com.n7277p.sdk.utils.oaid;

import android.app.Application;
import android.content.Context;

public final class DeviceIdentifier {

    public static void register(Application app) {
    }

    public static String getOAID(Context context) {
        return "";
    }
}

/*
 * Names the active connection: "wifi" for Wi-Fi, "" with no network, otherwise the lowercased
 * extra info.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class APNUtil {

	/**
	 * 当前接入点名称，如"wifi"、"cmnet"；无网络时为空串
	 */
	public static String getApnName(Context ctx) {
		NetworkInfo info = NetWorkInfoUtil.getActiveNetwork(ctx);
		if (info == null) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Mobile with extra info "CMNET" gives "cmnet"; with empty extra info the type name is
		// used, so "MOBILE" gives "mobile".
		String apn = TextUtils.isEmpty(info.getExtraInfo()) ? info.getTypeName() : info.getExtraInfo();
		return apn == null ? "" : apn.toLowerCase();
	}
}

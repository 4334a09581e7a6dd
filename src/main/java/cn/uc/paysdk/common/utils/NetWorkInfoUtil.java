/*
 * Queries the active network through ConnectivityManager and treats any failure as no network.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class NetWorkInfoUtil {

	static NetworkInfo getActiveNetwork(Context ctx) {
		try {
			return ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isNetworkAvailableAndConnected(Context ctx) {
		NetworkInfo info = getActiveNetwork(ctx);
		return info != null && info.isConnected();
	}

	/**
	 * 网络子类型名，如"LTE"；没有子类型时为网络类型名，如"WIFI"
	 */
	public static String getSubTypeName(Context ctx) {
		NetworkInfo info = getActiveNetwork(ctx);
		if (info == null) {
			return "";
		}
		// LTE mobile gives "LTE"; Wi-Fi has an empty subtype name, so its type name "WIFI" is
		// returned.
		String name = TextUtils.isEmpty(info.getSubtypeName()) ? info.getTypeName() : info.getSubtypeName();
		return name == null ? "" : name;
	}
}

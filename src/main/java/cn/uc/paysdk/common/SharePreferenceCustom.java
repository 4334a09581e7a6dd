/*
 * Reads and writes string values in the private preferences file named by PREF_FILE_NAME.
 */
package cn.uc.paysdk.common;

import android.content.Context;

/**
 * 支付SDK自定义数据的读写，取不到时返回空串
 */
public class SharePreferenceCustom {

	private static final String PREF_FILE_NAME = "cn.uc.paysdk.userdata";

	public static String getUserdata(Context ctx, String key) {
		// A null context or a missing key yields "" rather than null.
		if (ctx == null) {
			return "";
		}
		return ctx.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveUserdata(Context ctx, String key, String value) {
		// commit writes to disk synchronously before returning.
		ctx.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}

/*
 * Returns the Android release string such as "10"; the context parameter is unused.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.os.Build;

public class SystemInfoUtil {

	public static String getSysVersion(Context ctx) {
		return Build.VERSION.RELEASE;
	}
}

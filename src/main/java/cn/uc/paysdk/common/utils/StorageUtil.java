/*
 * Reports free bytes on internal and external storage through StatFs, returning 0 when external
 * storage is not mounted or a query fails.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {

	/**
	 * 内部存储可用字节数
	 */
	public static long getInternalStorageAvaliableSize(Context ctx) {
		// Measures the volume holding the app's files directory.
		return availableBytes(ctx.getFilesDir().getPath());
	}

	/**
	 * 外部存储可用字节数，未挂载时为0
	 */
	public static long getExternalStorageAvaliableSize(Context ctx) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		return availableBytes(Environment.getExternalStorageDirectory().getPath());
	}

	private static long availableBytes(String path) {
		try {
			// getAvailableBytes counts only space the app can use, excluding reserved blocks.
			return new StatFs(path).getAvailableBytes();
		} catch (Exception e) {
			return 0;
		}
	}
}

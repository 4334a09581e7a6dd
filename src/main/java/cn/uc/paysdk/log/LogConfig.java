/*
 * Fixed log policy: 7 days of retention, at most 10 files, and 2 MiB (2097152 bytes) of free space
 * required on both internal and external storage. Only the debug flag varies, read from
 * CommonVars.debugMode on each call; the constructor ignores its context.
 */
package cn.uc.paysdk.log;

import android.content.Context;

import cn.uc.paysdk.common.CommonVars;

/**
 * 日志策略：保留天数、归档文件数、写文件所需的最小可用空间、是否输出调试日志
 */
public class LogConfig {

	private static final int RETAIN_DAYS = 7;
	private static final int MAX_FILE_COUNT = 10;
	private static final long MIN_FREE_SPACE = 2 * 1024 * 1024;

	public LogConfig(Context context) {
	}

	public int getRetainDays() {
		return RETAIN_DAYS;
	}

	public int getMaxFileCount() {
		return MAX_FILE_COUNT;
	}

	public long getMinExternalFreeSpace() {
		return MIN_FREE_SPACE;
	}

	public long getMinInternalFreeSpace() {
		return MIN_FREE_SPACE;
	}

	public boolean isDebugEnabled() {
		return CommonVars.debugMode;
	}
}

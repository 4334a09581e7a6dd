/*
 * Holds the shared logging environment: a SystemInfo source for device and app data, a log folder
 * name and a LogConfig, each set through its setter. getInternalLogPath and getExternalLogPath
 * join an app files directory with the folder name, so setSystemProxy and setLogFolderName must
 * run before either is called. A single-thread executor and one encoder are shared statically for
 * log file work.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.os.Environment;

import cn.uc.paysdk.common.security.M9Codec;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 日志环境：设备/SDK信息、配置、日志目录和写文件线程
 */
public class LogContext {

	/** 日志文件的读写与上传都在这个线程 */
	public static final Executor FILE_EXECUTOR = Executors.newSingleThreadExecutor();
	/** 日志行的M9编码 */
	public static final M9Codec M9_LOG_ENCODER = new M9Codec();

	/**
	 * Created eagerly, so getInstance never returns null, but every field stays null until its
	 * setter runs.
	 */
	private static final LogContext instance = new LogContext();

	private SystemInfo systemProxy;
	private String logFolderName;
	private LogConfig config;

	public static LogContext getInstance() {
		return instance;
	}

	public void setSystemProxy(SystemInfo systemProxy) {
		this.systemProxy = systemProxy;
	}

	public SystemInfo getSystemProxy() {
		return systemProxy;
	}

	public void setLogFolderName(String logFolderName) {
		this.logFolderName = logFolderName;
	}

	public void setLogConfig(LogConfig config) {
		this.config = config;
	}

	public LogConfig getConfig() {
		return config;
	}

	/** 应用私有目录下的日志目录 */
	public String getInternalLogPath() {
		return systemProxy.getAppContext().getFilesDir().getAbsolutePath() + File.separator + logFolderName;
	}

	/** 外部存储上应用目录下的日志目录，未挂载时为null */
	public String getExternalLogPath() {
		File dir = systemProxy.getAppContext().getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable; that case or any
		// state other than MEDIA_MOUNTED gives null.
		if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return dir.getAbsolutePath() + File.separator + logFolderName;
	}

	public interface SystemInfo {
		String getUserId();
		String getSimOperator();
		String getSdkVersion();
		String getPhoneNumber();
		String getOsVersion();
		String getOsName();
		String getNetworkType();
		String getDeviceModel();
		String getMacAddress();
		long getInternalFreeSpace();
		long getExternalFreeSpace();
		String getPhoneImsi();
		String getImei();
		String getGameSdkVersion();
		String getGameId();
		Context getAppContext();
		String getChannelId();
		String getGameBizId();
		String getGameSdkCi();
		String getSimIccid();
		String getUcid();
		String getUtdid();
	}
}

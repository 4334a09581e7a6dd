/*
 * Routes every record to one FileAppender writing paysdk.log, configured once in the constructor
 * with a logcat fallback and a roll-over check.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.appender.FileAppender;
import cn.uc.paysdk.log.appender.LogcatAppender;

import java.io.File;

/**
 * 日志都写入文件（paysdk.log，超过大小即归档上传）；存储空间不足时退到logcat
 */
public class AppenderSelector {

	private static final String LOG_FILE_NAME = "paysdk.log";
	private static final long MAX_FILE_SIZE = 64 * 1024;

	private final FileAppender fileAppender = new FileAppender();

	public AppenderSelector() {
		fileAppender.setFileName(LOG_FILE_NAME);
		fileAppender.setFallback(new LogcatAppender());
		// The file rolls once it reaches 64 KiB (65536 bytes); a missing file has length 0 and
		// never rolls.
		fileAppender.setRollingPolicy(fileName -> new File(fileName).length() >= MAX_FILE_SIZE);
	}

	public LogAppender select(LogContext context, LogRecord record) {
		// The rename listener is reread from LogFileManager.uploader on every call, so a value set
		// after construction still takes effect; context and record are unused.
		fileAppender.setRenameListener(LogFileManager.uploader);
		return fileAppender;
	}
}

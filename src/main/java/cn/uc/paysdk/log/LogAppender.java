/*
 * Output end for log records: takes a formatter, and each append call gets the record together
 * with its log context.
 */
package cn.uc.paysdk.log;

/**
 * 日志输出端：append异步，appendSafely同步
 */
public interface LogAppender {

	void setFormatter(LogFormatter formatter);

	void append(LogContext context, LogRecord record);

	void appendSafely(LogContext context, LogRecord record);
}

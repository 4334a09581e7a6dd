/*
 * Base for log appenders: keeps the formatter from setFormatter and gives subclasses encode.
 */
package cn.uc.paysdk.log.appender;

import cn.uc.paysdk.log.LogAppender;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogFormatter;

public abstract class Appender implements LogAppender {

	protected LogFormatter formatter;

	@Override
	public void setFormatter(LogFormatter formatter) {
		this.formatter = formatter;
	}

	/**
	 * 日志行以M9编码写入，编码失败时写明文（读取时由decodeFallback还原）
	 */
	protected String encode(String line) {
		try {
			return LogContext.M9_LOG_ENCODER.encode(line);
		} catch (Exception e) {
			// Any encoder exception falls back to the plain line, so the entry is still written.
			return line;
		}
	}
}

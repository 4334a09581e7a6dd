/*
 * Turns one LogRecord, or a JSONArray, into a report string, with the LogContext at hand.
 */
package cn.uc.paysdk.log;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 把日志组成上报内容
 */
public interface LogFormatter {

	String format(LogContext context, LogRecord record);

	String formatArray(LogContext context, JSONArray array) throws JSONException;
}

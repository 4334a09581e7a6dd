/*
 * Process-wide static flag, initially false.
 */
package cn.uc.paysdk.common.utils;

public class TraceRecord {

	/** 写入了需要上报的跟踪日志（级别6、7） */
	public static boolean SEND = false;
}

/*
 * Decides from a log file's name whether the current file should be archived.
 */
package cn.uc.paysdk.log.appender;

/**
 * 判断当前日志文件是否该归档
 */
public interface RollingPolicy {

	boolean shouldRoll(String fileName);
}

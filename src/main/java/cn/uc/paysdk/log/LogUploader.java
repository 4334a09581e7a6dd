/*
 * Sends a finished log file, given by its path, to the log server.
 */
package cn.uc.paysdk.log;

/**
 * 把写完的日志文件上传到日志服务器
 */
public interface LogUploader {

	void upload(String filePath);
}

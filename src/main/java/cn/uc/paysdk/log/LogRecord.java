/*
 * One log entry: numeric level and subType, tag, method, code, message, detail, failure flag,
 * status, duration and game id. The full constructor stamps errTime with the current time; the
 * no-argument constructor leaves every field at its default, so errTime stays null until
 * setErrTime.
 */
package cn.uc.paysdk.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一条日志
 * level: 1调试 2信息 3警告 4错误 5行为/状态 6流量录制 7耗时；subType: 1普通 2行为 3标记 4录制(同步) 5耗时
 */
public class LogRecord {

	private int level;
	private int subType;
	private String className;
	private String method;
	private String code;
	private String msg;
	private String detail;
	private boolean failed;
	private String status;
	private long duration;
	private String gameId;
	private String errTime;
	private String network;

	public LogRecord() {
	}

	public LogRecord(int level, int subType, String className, String method, String code, String msg, String detail,
			boolean isFailed, String status, long duration, String gameId) {
		this.level = level;
		this.subType = subType;
		this.className = className;
		this.method = method;
		this.code = code;
		this.msg = msg;
		this.detail = detail;
		this.failed = isFailed;
		this.status = status;
		this.duration = duration;
		this.gameId = gameId;
		// A fresh SimpleDateFormat per record, since that class is not thread-safe; Locale.US
		// keeps the digits ASCII, and the time zone is the device default.
		this.errTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public int getLevel() { return level; }
	public int getSubType() { return subType; }
	/**
	 * The tag is the className field.
	 */
	public String getTag() { return className; }
	/**
	 * Ignores the record's fields and always returns Logger.JAVA_TAG.
	 */
	public String getSource() { return Logger.JAVA_TAG; }
	public String getMsg() { return msg; }
	public String getDetail() { return detail; }
	public String getCode() { return code; }
	public String getErrTime() { return errTime; }
	public long getDuration() { return duration; }
	public String getGameId() { return gameId; }
	public String getStatus() { return status; }

	public void setLevel(int level) { this.level = level; }
	public void setClassName(String className) { this.className = className; }
	public void setCode(String code) { this.code = code; }
	public void setMsg(String msg) { this.msg = msg; }
	public void setDetail(String detail) { this.detail = detail; }
	public void setErrTime(String errTime) { this.errTime = errTime; }
	public void setNetwork(String network) { this.network = network; }
	public void setGameId(String gameId) { this.gameId = gameId; }
}

/*
 * Plain mutable holder of an error log's fields, which LogRequest serializes in tag, refId,
 * message, code order.
 */
package cn.uc.gamesdk.logging.model;

/**
 * 一条错误日志
 */
public class LogRecord {
    public String tag;
    public String refId;
    public String message;
    public int code;
}

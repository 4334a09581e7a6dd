/*
 * Logging and reporting callbacks the shell gives to the SDK core: four leveled log methods keyed
 * by tag and reference id, plus status, cost, event and category/event stat reporting.
 */
package cn.gundam.sdk.shell;

import java.util.Map;

/**
 * 壳交给SDK核心的日志接口
 */
public interface ILogRecorder {
    void d(String tag, String refId, String msg);

    void i(String tag, String refId, String msg);

    void w(String tag, String refId, String msg, Exception e);

    void e(String tag, String refId, String msg, Exception e, int code);

    void reportStatus(int status);

    void reportCost(int status, long cost);

    void reportEvent(int status, Map<String, String> extras);

    void statEv(String category, String event, long cost);
}

/*
 * Sends statistics events and error records to a log collection service. Each upload entry point
 * builds a LogRequest, tags it with a flag (64 by default for parameters and timed events, 32 for
 * error records, or the caller's value) and hands it to upload, which does the network work on
 * TaskExecutor when StatConfig is enabled and saves the request content through LogUtil if the
 * upload fails. The private helpers below read log files and pull a numeric index out of their
 * names.
 */
package cn.uc.gamesdk.logging;

import cn.gundam.sdk.shell.param.Params;
import cn.gundam.sdk.shell.util.IoUtil;
import cn.uc.gamesdk.logging.model.LogRecord;
import cn.uc.gamesdk.logging.model.LogRequest;
import cn.uc.gamesdk.logging.model.StatEvent;
import cn.uc.gamesdk.net.UploadClient;
import cn.uc.gamesdk.thread.TaskExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class LogUploader {

    private static final String TAG = "";
    private static final String LOG_COLLECT_KEY = "log.collect.sdklog";

    public static void recordEvent(String category, String event) {
        recordTimedEvent(category, event, 0);
    }

    /**
     * Builds a StatEvent from the three values; recordEvent uses this with a cost of zero.
     */
    public static void recordTimedEvent(String category, String event, long cost) {
        StatEvent sEvent = new StatEvent();
        sEvent.setCategory(category);
        sEvent.setEvent(event);
        sEvent.setCost(cost);
        uploadParams(sEvent);
    }

    public static void uploadParams(Params params) {
        uploadParamsWithFlag(params, 64);
    }

    public static void uploadParamsWithFlag(Params params, int flag) {
        LogRequest request = new LogRequest(params);
        request.setFlag(flag);
        upload(request);
    }

    public static void uploadError(String tag, String refid, String msg, int code) {
        LogRecord rec = new LogRecord();
        rec.tag = tag;
        rec.refId = refid;
        rec.message = msg;
        rec.code = code;
        LogRequest request = new LogRequest(rec);
        request.setFlag(32);
        upload(request);
    }

    /**
     * Nothing is sent or saved when statistics are disabled; callers return immediately and the
     * outcome is only visible in LogUtil output.
     */
    private static void upload(final LogRequest request) {
        if (StatConfig.isEnabled()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the calling thread, so callers never wait on the network and cannot
                    // see the result.
                    if (UploadClient.create(LOG_COLLECT_KEY).upload(request).isSuccess()) {
                        LogUtil.info(TAG, "uploadLog", "upload log succ");
                    } else {
                        LogUtil.info(TAG, "uploadLog", "upload log fail");
                        // keep the failed request's content for a later attempt
                        if (request != null && request.getContent() != null) {
                            LogUtil.save(request.getType(), request.getContent());
                        }
                    }
                }
            });
        }
    }

    /**
     * Takes the part after the first underscore of the name without its extension: "log_3.txt"
     * gives "log_3", split into "log" and "3", so 3; "a_b_7.txt" leaves "b_7", which does not
     * parse, so -1, as do a missing file and a name without an underscore.
     */
    private static int getFileIndex(File file) {
        if (file != null && file.exists()) {
            String filePath = file.getName();
            filePath = stripExtension(filePath);
            String[] slist = filePath.split("_", 2);
            if (slist.length > 1) {
                return parseIntOr(slist[1], -1);
            }
        }
        return -1;
    }

    /**
     * Reads the whole file line by line, ending every line, the last included, with CRLF; on a
     * read error the lines read so far are returned, and a missing file yields an empty string.
     */
    private static String readFile(File file) {
        StringBuffer sb = new StringBuffer();
        if (file != null && file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file), 1024); // 如果LOG内容太大里会内存异常
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\r\n");
                }
            } catch (Exception e) {
                LogUtil.warn(TAG, "getLogContentFromFile", "", e);
            } finally {
                IoUtil.closeQuietly(reader);
            }
        }
        return sb.toString();
    }

    /**
     * Cuts at the last dot, so "a.b.txt" becomes "a.b" and ".log" becomes an empty string; names
     * without a dot come back unchanged.
     */
    private static String stripExtension(String filename) {
        if (filename != null && filename.length() > 0) {
            int i = filename.lastIndexOf('.');
            if (i > -1 && i < filename.length()) {
                filename = filename.substring(0, i);
            }
        }
        return filename;
    }

    /**
     * Integer parsing is tried first and decimal parsing second, so "2.9" yields 2 and " 5" yields
     * 5 because Double.valueOf trims whitespace; null, blank or unparsable input gives defval.
     */
    private static final int parseIntOr(String src, int defval) {
        int dest = defval;
        if (src != null && !"".equals(src.trim())) {
            try {
                dest = Integer.valueOf(src);
            } catch (Exception e) {
                try {
                    dest = Double.valueOf(src).intValue();
                } catch (Exception e2) {

                }
            }
        }
        return dest;
    }

    public static void init() {

    }
}

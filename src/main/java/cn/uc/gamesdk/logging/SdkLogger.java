/*
 * Per-application logger that formats debug, warn, error and analytics lines and passes them to
 * write with a log level and the target file name. Debug, warn and error messages are also echoed
 * to logcat under one tag, error records are uploaded through LogUploader, and analytics events
 * carry a device profile built lazily on first use and kept for the logger's lifetime. Fields are
 * joined with backticks by TextUtil, with line breaks removed so each record stays on one line.
 * Helpers pick a storage directory per level and build line headers from the level and from
 * whether external storage is usable.
 */
package cn.uc.gamesdk.logging;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import cn.gundam.sdk.shell.log.LogLevel;
import cn.gundam.sdk.shell.log.StorageLocation;
import cn.gundam.sdk.shell.util.PhoneInfoUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SdkLogger {
    private static final boolean WRITE_TO_FILE = false;
    private static final boolean DEBUG = false;
    private static final String LOG_TAG = "sdk-shell";
    private Context appContext;
    private String appId;
    private String logFile;
    /**
     * Device profile for reportEvent; null until the first event, then reused and updated in place
     * by every later event.
     */
    private Map<String, String> extras = null;

    private SdkLogger(Context context, String appId, String logFile) {
        super();
        this.appContext = context;
        this.appId = appId;
        this.logFile = logFile;
    }

    public static final SdkLogger create(Context context, String appId, String logFile) {
        return new SdkLogger(context, appId, logFile);
    }

    /**
     * Defaults to external storage; only ERROR and STAT fall back to internal storage when the
     * card is not mounted or writable, while other levels keep SDCARD even when it cannot be
     * written.
     */
    private String resolveLogDir(LogLevel level) {
        StorageLocation location = StorageLocation.SDCARD;
        if ((level == LogLevel.ERROR || level == LogLevel.STAT) && !TextUtil.isSdCardMounted()) {
            location = StorageLocation.INTERNAL;
        }
        return buildLogPath(level, location);
    }

    /**
     * When no base directory is available the result is null, since dir takes the null baseDir; an
     * unlisted level also yields null.
     */
    private String buildLogPath(LogLevel type, StorageLocation location) {
        String baseDir = getBaseDir(appContext, location);
        String dir = "";
        if (baseDir != null) {
            switch (type) {
                case INFO:
                case DEBUG:
                    dir = String.format("", baseDir, 0);
                    break;
                case WARN:
                    dir = String.format("", baseDir, 0);
                    break;
                case ERROR:
                    if (location == StorageLocation.SDCARD) {
                        dir = String.format("", baseDir, 0);
                    } else {
                        // On internal storage, error and stat logs get their own subfolders under
                        // the app's files directory.
                        dir = String.format("%s/errlog", baseDir);
                    }
                    break;
                case STAT:
                    if (location == StorageLocation.SDCARD) {
                        dir = String.format("", baseDir, 0);
                    } else {
                        dir = String.format("%s/statlog", baseDir);
                    }
                    break;
                case ANAL:
                    dir = String.format("", baseDir, 0);
                    break;
                default:
                    dir = null;
                    break;
            }
        } else {
            dir = baseDir;
        }
        return dir;
    }

    private String formatLine(LogLevel level, String refid) {
        String levstr = "";
        String time = "";
        time = TextUtil.formatTime("");
        // Error, stat and analytics levels recompute the timestamp; every level then maps to its
        // own label, with unknown for anything unlisted.
        if (level == LogLevel.ERROR || level == LogLevel.STAT || level == LogLevel.ANAL) {
            time = TextUtil.formatTime("");
        }
        switch (level) {
            case INFO:
            case DEBUG:
                levstr = "debug";
                return String.format("", levstr, time, refid, "log");
            case WARN:
                levstr = "warn";
                return String.format("", levstr, time, refid, "log");
            case ERROR:
                levstr = "error";
                return String.format("", levstr, time, refid, "log");
            case STAT:
                levstr = "stat";
                return String.format("", levstr, time, refid, "log");
            case ANAL:
                levstr = "anal";
                return String.format("", levstr, time, refid, "log");
            default:
                levstr = "unknown";
                return String.format("", levstr, time, refid, "log");
        }
    }

    /**
     * Analytics lines are written without the timestamp prefix; every other level gets the time
     * and a backtick in front, and each line ends with CRLF.
     */
    private String decorate(String msg, LogLevel level) {
        StringBuffer sba = new StringBuffer();
        if (level != LogLevel.ANAL) {
            String time = TextUtil.formatTime("");
            sba.append(time + "`");
        }
        sba.append(msg + "\r\n");
        return sba.toString();
    }

    private String getBaseDir(Context context, StorageLocation location) {
        switch (location) {
            case INTERNAL:
                if (context != null) {
                    return context.getFilesDir().getPath();
                } else {
                    return null;
                }
            case SDCARD:
                File sdCardDir = Environment.getExternalStorageDirectory();
                // An external directory that exists but cannot be written is treated the same as
                // having none.
                if (sdCardDir != null && sdCardDir.canWrite()) {
                    return sdCardDir.getAbsolutePath();
                } else {
                    return null;
                }
            default:
                break;
        }
        return null;
    }

    public void debug(String tag, String refid, String msg) {
        String logmsg = buildMessage(tag, refid, msg);
        // Logcat receives the raw message, while the file line is the flattened, backtick-joined
        // form with tag, refid and appId.
        Log.d(LOG_TAG, msg);
        write(logmsg, LogLevel.DEBUG, logFile);
    }

    public void info(String tag, String refid, String msg) {

    }

    public void warn(String tag, String refid, String msg, Exception e) {
        // The stack trace, if any, is added before logging so logcat shows it with its line breaks
        // intact.
        String logmsg = TextUtil.appendStackTrace(msg, e);
        Log.w(LOG_TAG, logmsg);
        logmsg = buildMessage(tag, refid, logmsg);
        write(logmsg, LogLevel.WARN, logFile);
    }

    public void error(String tag, String refid, String msg, Exception e, int code) {
        String action = "0";
        String cid = "";
        String typeDialog = "";
        String context = "";
        String errMsg = "";
        String origMsg = TextUtil.appendStackTrace(msg, e);
        Log.e(LOG_TAG, origMsg);
        // Line breaks are stripped before upload and before building the file record, so a
        // multi-line trace becomes one line.
        errMsg = origMsg.replace("\n", "").replace("\r", "");
        LogUploader.uploadError(tag, refid, errMsg, code);
        // File record fields in order: tag, refid, action "0", the numeric code, three empty
        // fields, the flattened message and appId.
        origMsg = TextUtil.join(tag, refid, action, String.valueOf(code), cid, typeDialog, context, errMsg, appId);
        write(origMsg, LogLevel.ERROR, logFile);
    }

    public void reportStatus(int status) {
        reportEvent(status, null);
    }

    /**
     * Cost is sent as a one-entry map under the key "cost", joined after the device profile.
     */
    public void reportCost(int status, long mills) {
        Map<String, String> msg = new HashMap<String, String>();
        msg.put("cost", String.valueOf(mills) + "");
        reportEvent(status, msg);
    }

    public void reportEvent(int status, Map<String, String> msg) {
        // Device identifiers are read once per logger; status and time are overwritten on each
        // call, so a later event never carries an earlier status.
        if (extras == null) {
            extras = new HashMap<String, String>();
            extras.put("imei", PhoneInfoUtil.getIMEI());
            extras.put("mac", PhoneInfoUtil.getMAC());
            extras.put("imsi", PhoneInfoUtil.getIMSI());
            extras.put("", "API Level-" + Build.VERSION.SDK);
            extras.put("device", Build.MANUFACTURER + " " + Build.MODEL + "-" + Build.VERSION.RELEASE);
            extras.put("androidId", PhoneInfoUtil.getAndroidId());
            extras.put("installId", PhoneInfoUtil.getInstallId());
            extras.put("", appId);
            extras.put("", logFile);
        }
        extras.put("status", String.valueOf(status));
        extras.put("", TextUtil.formatTime(""));
        // A null msg map is skipped by joinMaps, leaving only the profile fields.
        String eventList = TextUtil.joinMaps(extras, msg);
        write(eventList, LogLevel.ANAL, logFile);
    }

    /**
     * Removes CR and LF from msg and joins tag, refid, msg and appId with backticks; blank parts
     * become empty fields.
     */
    private final String buildMessage(String tag, String refid, String msg) {
        String msgNew = msg;
        msgNew = msgNew.replace("\n", "").replace("\r", "");
        return TextUtil.join(tag, refid, msgNew, appId);
    }

    public void write(String msg, LogLevel level, String toFile) {

    }
}

/*
 * Static logging shortcuts over SdkLog, plus a writer that stores report content as numbered files
 * under StatConfig's directory.
 */
package cn.uc.gamesdk.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class LogUtil {
    public static void info(String tag, String refId, String msg) {
        SdkLog.info(tag, refId, msg);
    }

    public static void warn(String tag, String refId, String msg, Exception e) {
        SdkLog.warn(tag, refId, msg, e);
    }

    public static void error(String tag, String refId, String msg, Exception e) {
        // error always passes code 0.
        SdkLog.error(tag, refId, msg, e, 0);
    }

    /**
     * 保存上报失败的内容：<files>/<type>/<type>_<序号>.log
     */
    public static void save(String type, String content) {
        // Expects StatConfig.init to have run; with a null parent, File resolves the folder
        // relative to the working directory.
        File dir = new File(StatConfig.dir, type);
        dir.mkdirs();
        String[] names = dir.list();
        // The index is the number of entries already in the folder, so two existing files give
        // errlog_2.log; a null listing starts at 0.
        File file = new File(dir, type + "_" + (names == null ? 0 : names.length) + ".log");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            // A write failure is only logged as a warning.
            warn("LogUtil", "save", file.getPath(), e);
        }
    }
}

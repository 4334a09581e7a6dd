/*
 * Appends log lines to files and names archives by adding "_" and a yyyyMMddHHmmssSSS timestamp,
 * which parseDate reads back.
 */
package cn.uc.paysdk.log.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志文件读写；归档文件名为"当前文件名_时间戳"
 */
public class LogFileHelper {

	private static final String DATE_PATTERN = "yyyyMMddHHmmssSSS";

	/** 取文件名'_'之后的时间戳，没有时为null */
	public static Date parseDate(String fileName) {
		// The last '_' is used, so earlier underscores in the path don't matter; unparseable text
		// after it gives null.
		int i = fileName.lastIndexOf('_');
		if (i < 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(fileName.substring(i + 1));
		} catch (ParseException e) {
			return null;
		}
	}

	/** 追加一行，目录不存在时创建 */
	public static void write(String fullPath, String line) {
		File file = new File(fullPath);
		file.getParentFile().mkdirs();
		// Append mode, closed after each line; each line gets "\n" and is UTF-8 encoded.
		try (OutputStream out = new FileOutputStream(file, true)) {
			out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String archivedName(String fullPath) {
		return fullPath + "_" + new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date());
	}
}

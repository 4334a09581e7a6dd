/*
 * Uploads one log file on LogContext.FILE_EXECUTOR, so the caller does not wait. send reads the
 * file's non-empty lines into a JSON array, turns them into a single body with formatter 1,
 * optionally M9-encodes it, and POSTs it to CommonVars.LOG_SERVER. upload deletes the file only
 * when send returns true, which happens on HTTP 200 or when there were no lines. Any exception is
 * logged as a warning and the file stays on disk.
 */
package cn.uc.paysdk.log.appender;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.SSLUtils;
import cn.uc.paysdk.log.FormatterRegistry;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogUploader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;

/**
 * 把日志文件的各行组成上报包（JsonLogFormatter.formatArray）POST到CommonVars.LOG_SERVER，成功后删除文件。
 * 在日志文件线程上执行，不占用调用线程。
 */
public class DefaultLogUploader implements LogUploader {

	private static final String TAG = "DefaultLogUploader";

	private final boolean encrypt;

	/**
	 * @param encrypt 上报包是否M9编码
	 */
	public DefaultLogUploader(boolean encrypt) {
		this.encrypt = encrypt;
	}

	@Override
	public void upload(final String filePath) {
		LogContext.FILE_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A non-200 answer returns false, and an exception skips the delete too, so in
					// both cases the file is kept.
					if (send(filePath)) {
						new File(filePath).delete();
					}
				} catch (Throwable t) {
					Log.w(TAG, "上传日志失败:" + filePath, t);
				}
			}
		});
	}

	private boolean send(String filePath) throws Exception {
		JSONArray lines = new JSONArray();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), StandardCharsets.UTF_8))) {
			String line;
			while ((line = br.readLine()) != null) {
				if (!TextUtils.isEmpty(line)) {
					lines.put(line);
				}
			}
		}
		// A file holding only blank lines counts as sent, so it is deleted without any request
		// being made.
		if (lines.length() == 0) {
			return true;
		}
		String body = new FormatterRegistry().getFormatter(1).formatArray(LogContext.getInstance(), lines);
		// Encoding is applied to the whole formatted body, after formatting and just before
		// sending.
		if (encrypt) {
			body = LogContext.M9_LOG_ENCODER.encode(body);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(CommonVars.LOG_SERVER).openConnection();
		// The certificate setup only happens when LOG_SERVER is an https URL.
		if (conn instanceof HttpsURLConnection) {
			SSLUtils.setCertificate((HttpsURLConnection) conn);
		}
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
		int code;
		try {
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			code = conn.getResponseCode();
		} finally {
			// disconnect also runs when writing the body or reading the status throws; the
			// exception then goes on to the catch in upload.
			conn.disconnect();
		}
		Log.d(TAG, "上传日志 " + filePath + " -> " + code);
		return code == HttpURLConnection.HTTP_OK;
	}
}

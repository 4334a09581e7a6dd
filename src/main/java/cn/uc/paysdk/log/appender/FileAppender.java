/*
 * Writes each record as encoded JSON text into fileName, using LogFileHelper.write, under the
 * external log folder, or under the internal folder when external space is short. The write runs
 * either on a shared file executor or on the caller's thread. When neither folder has room, it
 * deletes day-old files and tries once more, then passes the record to a fallback appender. After
 * each write, a RollingPolicy may trigger archiving: older logs are trimmed, the file is renamed,
 * and the archive path goes to the rename listener.
 */
package cn.uc.paysdk.log.appender;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.NetWorkInfoUtil;
import cn.uc.paysdk.common.utils.TraceRecord;
import cn.uc.paysdk.log.LogAppender;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogFileManager;
import cn.uc.paysdk.log.LogRecord;
import cn.uc.paysdk.log.LogUploader;
import cn.uc.paysdk.log.util.LogFileHelper;
import cn.uc.paysdk.log.util.RuntimeInfoCollector;

import java.io.File;
import java.util.Date;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class FileAppender extends Appender {

	/**
	 * The executor is static, so every FileAppender queues its writes on the same one unless
	 * setFileExecutor replaces it.
	 */
	private static Executor fileExecutor = LogContext.FILE_EXECUTOR;
	private static final String TAG = "FileAppender";

	private RollingPolicy rollingPolicy;

	static void setFileExecutor(Executor executor) {
		fileExecutor = executor;
	}

	public void setRollingPolicy(RollingPolicy rollingPolicy) {
		this.rollingPolicy = rollingPolicy;
	}

	public RollingPolicy getRollingPolicy() {
		return rollingPolicy;
	}

	private LogAppender fallback;

	public void setFallback(LogAppender fallback) {
		this.fallback = fallback;
	}

	private LogUploader renameListener;

	public void setRenameListener(LogUploader renameListener) {
		this.renameListener = renameListener;
	}

	public LogUploader getRenameListener() {
		return renameListener;
	}

	String fileName;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	@Override
	public void append(final LogContext context, final LogRecord record) {
		fileExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Both entry points start with retry true, which allows one cleanup-and-retry
					// pass when no storage qualifies.
					writeToFile(context, true, record);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}

	@Override
	public void appendSafely(final LogContext context, final LogRecord record) {
		try {
			writeToFile(context, true, record);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void writeToFile(final LogContext context, boolean retry,
			final LogRecord record) {

		String externalPath = context.getExternalLogPath();
		// External storage is used only when its path exists and its free space is strictly above
		// the configured minimum. Internal storage is checked only if external storage was
		// rejected, using the same strict test.
		if ((externalPath != null)
				&& (context.getSystemProxy().getExternalFreeSpace() <= context
						.getConfig().getMinExternalFreeSpace())) {

			externalPath = null;
		}

		String internalPath = null;
		if (externalPath == null) {
			internalPath = context.getInternalLogPath();
			if (!((internalPath != null) && (context.getSystemProxy()
					.getInternalFreeSpace() > context.getConfig()
					.getMinInternalFreeSpace()))) {

				internalPath = null;
			}
		}

		String folderPath = null;
		if (externalPath != null) {
			folderPath = externalPath;
		} else if (internalPath != null) {
			folderPath = internalPath;
		}

		// The cleanup deletes files more than a day old from the internal folder, which is the one
		// LogFileManager lists. It then retries with retry false, so the recursion stops after one
		// pass. Only the second failure reaches the fallback, and with no fallback the record is
		// dropped.
		if (folderPath == null) {
			Log.w(TAG, "没有可用存储空间");
			if (retry) {
				Log.d(TAG, "开始旧日志检查删除");
				LogFileManager.deleteLogs(context, new ExpiredFileFilter(new Date(), 1));
				writeToFile(context, false, record);
			} else if (fallback != null) {
				fallback.append(context, record);
			}
			return;
		}
		// 文件名为分隔符加配置文件名
		String fullName = folderPath + File.separator + fileName;
		String msg = toJson(record);
		// toJson returns null for a record with an empty message, so such a record writes nothing
		// and skips the roll check.
		if (!TextUtils.isEmpty(msg)) {
			
			LogFileHelper.write(fullName, msg);
			
			if ((rollingPolicy != null) && rollingPolicy.shouldRoll(fullName)) {
				
				// Without a rename listener no archiving happens even when shouldRoll is true, and
				// the file keeps its current name.
				if (renameListener != null) {
					// Trimming runs before the rename, so the archive created next is not yet
					// among the files trimOldLogs counts.
					LogFileManager.trimOldLogs(context);
					String archiveName = LogFileHelper.archivedName(fullName);
					if (!(new File(fullName)).renameTo(new File(archiveName))) {
						Log.e(TAG, "重命名文件失败 from:" + fullName + " to:"
								+ archiveName);
					} else {
						// Only a successful rename reports the archive path; on failure the file
						// keeps its current name and the error is logged.
						renameListener.upload(archiveName);
					}
				}
			}
		}

	}

	private String toJson(LogRecord rec) {

		JSONObject obj = new JSONObject();
		if (rec != null && !TextUtils.isEmpty(rec.getMsg())) {
			// The class field joins source and tag as source_tag, the reverse of the order in
			// LogcatAppender's tag.
			String className = rec.getSource() + "_" + rec.getTag();
			try {
				obj.put("class", className);
				obj.put("msg", rec.getMsg());
				obj.put("detail", rec.getDetail());
				obj.put("code", rec.getCode());
				obj.put("level", rec.getLevel());
				obj.put("errtime", rec.getErrTime());
				obj.put("network", NetWorkInfoUtil.getSubTypeName(CommonVars.context));
				obj.put("duration", rec.getDuration());
				// 游戏上报 游戏ID
				if (CommonVars.MODE_MUTIL_INTEGRATION == CommonVars.INTEGRATION_MODE) {
					// In multi-integration mode, an empty gameId on the record itself is filled
					// from CommonVars.GAME_ID and then written as gameid; in other modes no gameid
					// field is written.
					if (TextUtils.isEmpty(rec.getGameId())) {
						// 将支付sdk的gameId当作是游戏的gameId
						rec.setGameId(CommonVars.GAME_ID);
					}
					obj.put("gameid", rec.getGameId());
				}

				// 级别4、6、7的日志附带运行时信息
				if (4 == rec.getLevel() || 6 == rec.getLevel()
						|| 7 == rec.getLevel()) {
					// Levels 4, 6 and 7 get a runtime field from RuntimeInfoCollector, and levels
					// 6 and 7 also set TraceRecord.SEND first.
					if (6 == rec.getLevel() || 7 == rec.getLevel()) {
						TraceRecord.SEND = true;
					}
					RuntimeInfoCollector collector = new RuntimeInfoCollector();
					String runtime = collector.collect(CommonVars.context);
					obj.put("runtime", runtime);
				}
			} catch (JSONException e) {
				// A JSON failure keeps the fields added so far, and that partial object is still
				// encoded and returned.
				e.printStackTrace();
			}
			// The JSON text passes through encode, inherited from Appender, before it is written.
			return encode(obj.toString());
		}
		return null;
	}

}

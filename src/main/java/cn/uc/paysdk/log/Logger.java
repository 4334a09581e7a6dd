/*
 * Static front end for the SDK's logging: each public method maps its call to a numeric level and
 * sub-type, and writeRecord turns it into a record that it either buffers or routes to an appender
 * chosen by AppenderSelector, with a formatter picked by sub-type. Most calls go through enqueue
 * onto logExecutor, while logTyped writes on the caller's thread. Records created before init are
 * held in pendingRecords; setup cleans and uploads old files, then queues a task that flushes the
 * buffer and sets ready. writeRecord and that flush both lock the Logger instance, so buffering
 * and flushing cannot interleave.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.StorageUtil;
import cn.uc.paysdk.log.appender.DaysOldFilter;
import cn.uc.paysdk.log.appender.DefaultLogUploader;
import cn.uc.paysdk.log.appender.ExpiredFileFilter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Logger {
   
	public static final String JNI_TAG = "JNI";
	private static final String SUCCESS = "success";
	private static final String FAIL = "fail";
	private static final String ERROR = "error";
	
	public static final String JAVA_TAG = "JAVA";
	
	public static final String TAG_FOR_PREFERENTIAL = "TAG_FOR_PREFERENTIAL";
	
	private static final String END = "end";
	private static final String MARK = "mark";
	private static final int UNSET_CODE = -1;
	
	/**
	 * All static logging methods, init included, act on this instance, so setInstance redirects
	 * every later call.
	 */
	private static Logger instance = new Logger();
	/**
	 * Maps each log folder to whether its setup succeeded: true makes later init calls for that
	 * folder return at once, and false lets the next call retry.
	 */
	private static final Map<String, Boolean> initialized = new ConcurrentHashMap<String, Boolean>();
	/**
	 * A single thread runs queued writes one at a time in submission order, which keeps the init
	 * error merge in writeRecord in call order.
	 */
	private static Executor logExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Set only by the flush task in setup; until then writeRecord buffers records instead of
	 * dispatching them.
	 */
	boolean ready;
	private List<LogRecord> pendingRecords = new ArrayList<LogRecord>();
	
	/**
	 * Collects the messages of error marks whose code is "init", each followed by '|', until an
	 * end or success mark with that code arrives.
	 */
	private String pendingErrors = "";
	
	private final LogContext logContext = LogContext.getInstance();
	private final FormatterRegistry formatterRegistry = new FormatterRegistry();
	private final AppenderSelector appenderSelector = new AppenderSelector();
	
	 
	/**
	 * setInstance
	 * @param logger
	 */
	public static void setInstance(Logger logger) {
		instance = logger;
	}
	
	/**
	 * set Log Executor
	 * @param executor
	 */
	public static void setLogExecutor(Executor executor) {
		logExecutor = executor;
	}
	
	protected Logger() {}
	
	/**
	 * getContext
	 * @return
	 */
	public static LogContext getContext() {
		return instance.logContext;
	}
	
	
	/**
	 * 调试日志
	 * @param tag 日志tag
	 * @param msg 日志消息
	 */
	public static void d(String tag,String method, String msg) {	
		
		// Levels used here: 1 debug, 2 info, 3 warn, 4 error, 5 action, status and mark, 6
		// logTyped, 7 logTimed. Sub-type 1 is a plain message, and enqueue drops it when the
		// message is empty.
		instance.enqueueDefault(1, 1, tag,method, UNSET_CODE+"", msg,null, false,CommonVars.GAME_ID);
	}


	public static void i(String tag,String method, String msg) {
		instance.enqueueDefault(2, 1, tag,method, UNSET_CODE+"", msg,null, false,CommonVars.GAME_ID);
	}

	
	public static void w(String tag,String method, String msg) {
		w(tag,method, UNSET_CODE, msg);
	}
	

	public static void w(String tag,String method, int code, String msg) {
		instance.enqueueDefault(3, 1, tag,method, code+"", msg,null, false,CommonVars.GAME_ID);
	}

	/**
	 * 错误日志
	 * @param tag TAG
	 * @param msg 错误信息
	 * @param gameId 游戏ID
	 */
	public static void e(String tag,String method, String msg, String gameId) {
		e(tag,method, UNSET_CODE, msg, false, gameId);
	}

	
	public static void e(String tag,String method, int code, String msg, String gameId) {
		e(tag,method, code, msg, false, gameId);
	}
	

	public static void e(String tag,String method, int code, String msg, boolean isFailed, String gameId) {
		// Both shorter e overloads end up here with isFailed false.
		instance.enqueueDefault(4, 1, tag,method, code+"", msg, null, isFailed, gameId);
	}
	
	

	/**
	 * 流量录制日志
	 * @param msg
	 * @param gameId
	 */
	public static void logTyped(String tag,String method, String msg, boolean failed, String gameId) {
		
		// Sub-type 4 takes the synchronous path: it is written on the calling thread, and dispatch
		// sends it through appendSafely.
		instance.dispatchSync(6, 4,tag, method, UNSET_CODE+"", msg, null, failed, "",0L, gameId);
	}

	public static void logTimed(String tag,long duration, String msg, boolean failed, String gameId) {
		// Sub-type 5 carries the duration; unlike sub-type 1, an empty message is not dropped.
		instance.enqueue(7, 5,tag, "", UNSET_CODE+"", msg, null, failed, "",duration, gameId);
	}

	
	/**
	 * 用户行为记录日志 <br>
	 * @param className 类型
	 * @param code 动作名称 
	 * @param msg 动作描述
	 * @param detail 动作详情
	 * @param isFailed 是否失败
	 * @param gameId 游戏的具体ID号
	 */
	public static void logAction(String className,String code, String msg, String detail, boolean isFailed, String gameId) {
		// Action records use sub-type 2, with the action code in the method field, and they keep
		// detail; logStatus uses the same sub-type without detail.
		instance.enqueueDefault(5, 2,className, code, UNSET_CODE+"", msg, detail, isFailed, gameId);
	}


	
	public static void logStatus(String className,String methodName, String msg, boolean isFailed, String gameId) {
		
		instance.enqueueDefault(5, 2,className, methodName, UNSET_CODE+"",  msg, null, isFailed, gameId);
	}

	/**
	 * 标记日志场景结束
	 * @param code 场景代码
	 */
	public static void markEnd(String code, long duration, String gameId) {
		markInternalTimed(END, code, null, duration, gameId);
	}
	

	public static void markSuccess(String code, String gameId) {		
		markInternal(SUCCESS, code, null, gameId);
	}
	
	public static void markSuccess(String code, String msg, String gameId) {		
		markInternal(SUCCESS, code, msg, gameId);
	}
	
	/**
	 * 标记日志场景耗时
	 * 
	 * @param code  场景代码
	 * @param duration 耗时
	 */
	public static void markSuccess(String code, long duration, String gameId) {		
		markInternalTimed(SUCCESS, code, null, duration, gameId);
	}
	
	public static void markFail(String code, String msg, String gameId) {		
		markInternal(FAIL, code, msg, gameId);
	}
	
	public static void markError(String code, String msg, String gameId) {		
		markInternal(ERROR, code, msg, gameId);
	}	
	
	public static void markFail(String code, String msg, long duration, String gameId){
		markInternalTimed(FAIL, code, msg, duration, gameId);
	}
	
	static void markInternal(String status, String code, String msg, String gameId) {		
		markInternalTimed(status, code, msg, 0L, gameId);
	}
	static void markInternalTimed(String status,String code, String msg, long duration, String gameId)
	{
		// Every mark is a level 5, sub-type 3 record under the class name "mark", with isFailed
		// true and the status string. The code travels in the code field, which writeRecord checks
		// for "init".
		instance.enqueue(5, 3,MARK, "", code, msg, null, true, status, duration, gameId);
	}
	
	void enqueueDefault(int level, int subType,String className,String method, String code, String msg, String detail, boolean isFailed, String gameId) {
		enqueue(level, subType,className, method, code, msg, detail, isFailed, "", 0L, gameId);
	}
	protected void enqueue(final int level, final int subType,final String className,final String method, final String code, final String msg, final String detail, final boolean isFailed, final String status, final long duration, final String gameId) {
		
		// 普通日志消息为空时不记录
		if (subType == 1 && TextUtils.isEmpty(msg)) {
			// Only sub-type 1 is filtered here, so an empty message passed to d, i, w or e never
			// reaches the executor.
			return ;
		}
		//插入线程池队列中
		logExecutor.execute(new Runnable() {
			@Override
			public void run() {
				writeRecord(level, subType,className, method, code, msg, detail, isFailed, status, duration, gameId);
			}
		});
	}
	
	/**
	 * 同步记录日志 <br>
	 * @param level
	 * @param subType
	 * @param className 类名
	 * @param method 方法
	 * @param msg 日志内容
	 * @param detail 详情
	 * @param isFailed 是否有错误
	 * @param gameId 游戏ID
	 */
	
	protected void dispatchSync(final int level, final int subType,final String className,final String method, final String code, final String msg, final String detail, final boolean isFailed, final String status, final long duration, final String gameId) {
		// 日志消息为空时不记录
		if (subType == 4 && TextUtils.isEmpty(msg)) {
			return ;
		}
		writeRecord(level, subType,className, method, code, msg, detail, isFailed, status, duration, gameId);
	}

	/**
	 * Runs on logExecutor for queued calls and on the caller's thread for logTyped. Because it is
	 * synchronized, it cannot interleave with itself or with the flush in setup.
	 */
	synchronized void writeRecord(int level, int subType,String className,String method, String code, String msg, String detail, boolean isFailed, String status, long duration, String gameId) {
		
		try {
			// init流程中的error先累积，结束或成功时合并为一条记录
			if ("init".equals(code)) {
			
				// Example: markError("init","a") and then markError("init","b") leave
				// pendingErrors as "a|b|" and write nothing. markEnd("init",...) then writes one
				// record with msg "a|b|" and status fail, while markSuccess("init",...) writes
				// status success with that text in place of any msg it was given; both reset the
				// buffer.
				if (END.equals(status) || SUCCESS.equals(status)) {
					msg = pendingErrors;
					pendingErrors = "";
					if (END.equals(status)) {				
						status = FAIL;
					}
				} else if (ERROR.equals(status)) {
					// Repeated error text is stored once, but the check is a substring test, so
					// "a" is skipped if "ab|" is already buffered.
					if (!pendingErrors.contains(msg))
						pendingErrors += msg +"|";
					return ;
				}
				
			}
			
			LogRecord rec = new LogRecord(level, subType,className, method, code, msg, detail,
					isFailed, status, duration, gameId);
		
			// Until the flush task sets ready, records wait in pendingRecords in arrival order.
			if (ready) {				
				dispatch(rec);
			} else {				
				pendingRecords.add(rec);
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}
	
	void dispatch(LogRecord rec) {
		// A record with no selected appender, or with no formatter for its sub-type, is dropped
		// without an error.
		LogAppender appender = appenderSelector.select(logContext, rec);	
		if (appender == null) {
			return;
		}
		
		LogFormatter formatter = formatterRegistry.getFormatter(rec.getSubType());
		if (formatter == null) {
			
			return;
		}
		appender.setFormatter(formatter);
		
		// Sub-type 4 goes through appendSafely, which writes on the current thread in FileAppender
		// and LogcatAppender; FileAppender's append instead queues the write on its file executor.
		if(rec.getSubType() == 4){
			//调用同步接口
			appender.appendSafely(logContext, rec);
		}else{
			//调用异步接口
			appender.append(logContext, rec);
		}
	}

	public static void init(String logFolder) {
	
		try{
		
			// A folder marked true is done. A folder marked false had a failed setup, so it is
			// removed and setup runs again; any throwable from setup is caught below.
			if (initialized.containsKey(logFolder)) {
				if (!initialized.get(logFolder)) {
					initialized.remove(logFolder);
				} else {
					return;
				}
			}
			instance.setup(logFolder);		
			initialized.put(logFolder, true);
		}catch(Throwable t){
			t.printStackTrace();
			// Marking the folder false lets a later init for it retry.
			initialized.put(logFolder, false);
		}
		
	}

	
	/**
	 * The order matters: the system proxy, folder name and config must be set before
	 * cleanAndUpload, which reads the internal log path, the retention days and the app context.
	 */
	protected void setup(String logFolder) {
		pendingErrors = "";
		CommonVars.GAME_SDK_CI= Logger.getSdkCI(CommonVars.context);
		logContext.setSystemProxy(new DefaultSystemInfo());
		logContext.setLogFolderName(logFolder);
		LogConfig config = new LogConfig(CommonVars.context);
		logContext.setLogConfig(config);
		// cleanAndUpload below uploads through LogFileManager's static uploader, so the uploader
		// is set first.
		LogFileManager.setUploader(new DefaultLogUploader(true));
		Date unixTime = new Date();		
		// Files older than the configured retention days are deleted. The remaining files dated
		// before now are uploaded, because ExpiredFileFilter with zero days accepts any file whose
		// name dates it earlier than unixTime.
		LogFileManager
				.cleanAndUpload(
						logContext,
						new DaysOldFilter(unixTime, logContext.getConfig()
								.getRetainDays()),
						new ExpiredFileFilter(unixTime, 0));
		
		// Running the flush on logExecutor puts it behind every write already queued, so those
		// records are buffered first, then dispatched in order before ready opens the gate.
		logExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try{
					synchronized (Logger.this) {
					for (LogRecord r : pendingRecords) {
						dispatch(r);
					}
					pendingRecords.clear();
					ready = true;
					}
				}catch(Throwable t){
					t.printStackTrace();
				}
			}			
		});
	}
	
	/**
	 * Each getter reads the current CommonVars value, or a fresh storage figure, at call time, so
	 * later changes to CommonVars are seen by later calls.
	 */
	static class DefaultSystemInfo implements LogContext.SystemInfo {
		
		@Override
		public String getUserId() {
			return CommonVars.USER_ID;
		}
		@Override
		public String getSimOperator() {
			return CommonVars.SIM_OPERATOR;
		}		
		@Override
		public String getSdkVersion() {
			return CommonVars.SDK_VERSION;
		}
		@Override
		public String getPhoneNumber() {
			return CommonVars.PHONE_NUMBER;
		}
		@Override
		public String getOsVersion() {
			return CommonVars.EQUIPMENT_OS;
		}
		@Override
		public String getOsName() {
			return CommonVars.EQUIPMENT_OS_NAME;
		}
		@Override
		public String getNetworkType() {
			return CommonVars.NETWORK_TYPE;
		}
		@Override
		public String getDeviceModel() {
			return CommonVars.EQUIPMENT_MODEL;
		}
		@Override
		public String getMacAddress() {
			return CommonVars.EQUIPMENT_MAC;
		}
		@Override
		public long getInternalFreeSpace() {
			return StorageUtil.getInternalStorageAvaliableSize(CommonVars.context);
		}

		@Override
		public long getExternalFreeSpace() {
			return StorageUtil.getExternalStorageAvaliableSize(CommonVars.context);
		}
		@Override
		public String getPhoneImsi() {
			return CommonVars.PHONE_IMSI;
		}
		@Override
		public String getImei() {
			return CommonVars.EQUIPMENT_IMEI;
		}
		@Override
		public String getGameSdkVersion() {
			return CommonVars.GAME_SDK_VER;
		}

		@Override
		public String getGameId() {
			return CommonVars.GAME_ID;
		}

		@Override
		public Context getAppContext() {
			return CommonVars.context;
		}

		@Override
		public String getChannelId() {
			return CommonVars.CHANNEL_ID;
		}
		@Override
		public String getGameBizId() {
			return CommonVars.GAME_BIZ_ID;
		}

		@Override
		public String getGameSdkCi() {
			return CommonVars.GAME_SDK_CI;
		}

		@Override
		public String getSimIccid() {
			return CommonVars.SIM_ICCID;
		}

		@Override
		public String getUcid() {
			return CommonVars.UCID;
		}

		@Override
		public String getUtdid() {
			return CommonVars.UTDID;
		}
		
		
	}
	
	/**
	 * 读取gamesdk保存的ci值，没有时返回空串
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized String getSdkCI(Context context) {
		// Reads the game SDK's saved ci value from its private preferences; a missing or empty
		// value is returned as "", never as null.
		String ci = "";
		
		SharedPreferences sharedPre = context.getSharedPreferences("cn.uc.gamesdk.pref",Context.MODE_PRIVATE);
		
		ci = sharedPre.getString("cn.uc.gamesdk.ci", "");
		
		if (TextUtils.isEmpty(ci)) {
			ci = "";
		}

		return ci;
	}
}

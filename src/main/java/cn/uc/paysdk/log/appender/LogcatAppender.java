/*
 * Mirrors records to logcat under the tag tag_source and picks the log call by level. Debug, info
 * and level 5 output appear only when the config enables debug, while warnings and errors always
 * print when the message is non-null.
 */
package cn.uc.paysdk.log.appender;

import android.util.Log;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogRecord;

public class LogcatAppender extends Appender {

	@Override
	public void append(LogContext context, LogRecord rec) {
		boolean debugEnabled = context.getConfig().isDebugEnabled();
		String tag = rec.getTag() +"_"+rec.getSource();
		// 按日志级别输出到logcat
		switch (rec.getLevel()) {		
			case 1:
				if (debugEnabled) {
					//游戏上报 显示 GameId
					Log.d(tag, rec.getMsg()+";gameID="+rec.getGameId());
				}
				break;
			case 2:
				if (debugEnabled) {
					Log.i(tag, rec.getMsg());
				}
				break;
			case 3:
				if (rec != null) {
					if (rec.getMsg() != null)
						Log.w(tag, rec.getMsg());
				}
				break;
			case 4:
				if (rec.getMsg() != null)
					Log.e(tag, rec.getMsg());
				break;
			// Level 5 prints sub-type 2 as an action line and sub-type 3 as a mark status line.
			// Levels 6 and 7, and any other level, print nothing.
			case 5:
				if (debugEnabled) {
					if(2==rec.getSubType()){
						Log.d(tag, "action:" + rec.getMsg()+";detail:"+rec.getDetail()+";gameID="+rec.getGameId());
					}else if(3==rec.getSubType()){
						Log.d(tag, "status:" + rec.getStatus() + ";code:"
								+ rec.getCode() + ";msg:" + rec.getMsg()+";duration:"+rec.getDuration()+";gameID="+rec.getGameId());
					}
					
				}
				break;
		}
	}
	
	@Override
	public void appendSafely(LogContext context, LogRecord rec) {
		
		// Logcat writes already happen on the calling thread, so the safe path is the same call.
		append(context, rec);
	}
}

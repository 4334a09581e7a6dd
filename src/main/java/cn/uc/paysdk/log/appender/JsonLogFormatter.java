/*
 * Builds upload payloads as JSON objects holding base info, type, user and device ids and a data
 * array, and leaves the exact base and data layout to subclasses through three abstract builders.
 * format wraps one live LogRecord. formatArray takes entries that are already encoded, decodes
 * each with LogContext.M9_LOG_ENCODER and passes the parsed objects on. The nested base and data
 * values are stored as JSON strings, not as objects.
 */
package cn.uc.paysdk.log.appender;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogFormatter;
import cn.uc.paysdk.log.LogRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonLogFormatter implements LogFormatter {

	/**
	 * Written as a string into the type field of every payload.
	 */
	private final int logType;

	public JsonLogFormatter(int logType) {
		this.logType = logType;
	}

	@Override
	public String format(LogContext context, LogRecord rec) {
		JSONObject result = new JSONObject();
		try {
			JSONObject baseInfo = buildBaseInfo(context.getSystemProxy());
			// base and data are stored as their toString text, so a reader has to parse them a
			// second time.
			result.put("base", baseInfo.toString());

			List<LogRecord> recs = new ArrayList<LogRecord>();
			recs.add(rec);

			JSONArray data = buildRecordArray(recs);

			result.put("type", "" + logType);
			result.put("userid", context.getSystemProxy().getUserId());
			result.put("ucid", context.getSystemProxy().getUcid());
			result.put("data", data.toString());
			result.put("utdid", context.getSystemProxy().getUtdid());
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// On failure the keys added before it are still returned; if there are none, the result is
		// "{}".
		return result.toString();
	}

	@Override
	public String formatArray(LogContext context, JSONArray array) throws JSONException {
		List<JSONObject> records = parseJsonObjects(array);
		JSONObject result = new JSONObject();
		// A null or empty input yields "{}", with no base or type.
		if(records != null && !records.isEmpty()){
			try {
				JSONObject baseInfo = buildBaseInfo(context.getSystemProxy());
				result.put("base", baseInfo.toString());
				JSONArray data = buildJsonArray(records);
				result.put("type", "" + logType);
				result.put("userid", context.getSystemProxy().getUserId());
				result.put("ucid", context.getSystemProxy().getUcid());
				result.put("data", data.toString());
				result.put("utdid", context.getSystemProxy().getUtdid());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return result.toString();
	}

	@Deprecated
	private List<LogRecord> parseRecords(JSONArray data) throws JSONException {

		if (data != null) {
			List<LogRecord> records = new ArrayList<LogRecord>();
			JSONObject rec = new JSONObject();

			for (int i = 0; i < data.length(); ++i) {
				String enc = data.getString(i);

				try {
					enc = LogContext.M9_LOG_ENCODER.decode(enc);
					rec = new JSONObject(enc);
				} catch (Throwable e) {
					String fallbackDec = LogContext.M9_LOG_ENCODER
							.decodeFallback(enc);

					rec = new JSONObject(fallbackDec);
				}

				LogRecord record = new LogRecord();
				record.setClassName(rec.getString("class"));
				record.setCode(rec.optString("code"));
				record.setLevel(rec.optInt("level"));
				record.setErrTime(rec.optString("errtime"));
				record.setDetail(rec.optString("detail"));
				record.setMsg(rec.optString("msg"));
				record.setNetwork(rec.optString("network"));
				record.setGameId(rec.optString("gameid"));
				records.add(record);
			}
			return records;
		}
		return null;
	}
	
	private List<JSONObject> parseJsonObjects(JSONArray data) throws JSONException{
		if (data != null) {
			List<JSONObject> records = new ArrayList<JSONObject>();
			JSONObject rec = new JSONObject();

			for (int i = 0; i < data.length(); ++i) {
				String enc = data.getString(i);

				// If decode or the parse throws, decodeFallback receives enc as it then stands:
				// the raw entry when decode threw, or decode's output when only the parse threw. A
				// failure at that point propagates out of formatArray.
				try {
					enc = LogContext.M9_LOG_ENCODER.decode(enc);
					rec = new JSONObject(enc);
				} catch (Throwable e) {
					String fallbackDec = LogContext.M9_LOG_ENCODER
							.decodeFallback(enc);

					rec = new JSONObject(fallbackDec);
				}

				records.add(rec);
			}
			return records;
		}
		return null;
		
	}
	
	/**
	 * Turns the one-record list built by format into the data array.
	 */
	protected abstract JSONArray buildRecordArray(List<LogRecord> recs);
	/**
	 * Turns the decoded objects from formatArray into the data array.
	 */
	protected abstract JSONArray buildJsonArray(List<JSONObject> recs);
	/**
	 * Supplies the base object from the system info proxy; it is called once per payload.
	 */
	protected abstract JSONObject buildBaseInfo(LogContext.SystemInfo proxy) ;

}

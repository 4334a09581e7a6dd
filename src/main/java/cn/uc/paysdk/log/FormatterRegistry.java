/*
 * Supplies a JSON formatter for each log subtype, building a new Formatter on every call. The
 * Formatter fills the JsonLogFormatter hooks in three ways. It builds one JSON object per record
 * and wraps a list of prebuilt objects as an array. It also builds a base-info object of SDK,
 * game, device and network fields.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.appender.JsonLogFormatter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按日志子类型取格式化器，上报的type即子类型
 */
public class FormatterRegistry {

	public LogFormatter getFormatter(int subType) {
		// Nothing is cached; each call allocates a new formatter.
		return new Formatter(subType);
	}

	static class Formatter extends JsonLogFormatter {

		Formatter(int logType) {
			super(logType);
		}

		@Override
		protected JSONArray buildRecordArray(List<LogRecord> recs) {
			JSONArray array = new JSONArray();
			for (LogRecord rec : recs) {
				try {
					// "class" joins source and tag with an underscore, so source "pay" and tag
					// "init" give "pay_init".
					array.put(new JSONObject().put("class", rec.getSource() + "_" + rec.getTag()).put("msg", rec.getMsg())
							.put("detail", rec.getDetail()).put("code", rec.getCode()).put("level", rec.getLevel())
							.put("errtime", rec.getErrTime()).put("duration", rec.getDuration()).put("gameid", rec.getGameId()));
				} catch (JSONException e) {
					// A record that fails to encode is left out because the array add comes after
					// all puts, and the remaining records still build.
					e.printStackTrace();
				}
			}
			return array;
		}

		@Override
		protected JSONArray buildJsonArray(List<JSONObject> recs) {
			// JSONArray's collection constructor wraps each object in list order.
			return new JSONArray(recs);
		}

		@Override
		protected JSONObject buildBaseInfo(LogContext.SystemInfo proxy) {
			JSONObject base = new JSONObject();
			try {
				// A null value from the proxy leaves its key out, because org.json's put with a
				// null value removes the key.
				base.put("sdkver", proxy.getSdkVersion()).put("gamesdkver", proxy.getGameSdkVersion())
						.put("gameid", proxy.getGameId()).put("channelid", proxy.getChannelId())
						.put("bizid", proxy.getGameBizId()).put("ci", proxy.getGameSdkCi())
						.put("os", proxy.getOsName()).put("osver", proxy.getOsVersion())
						.put("model", proxy.getDeviceModel()).put("net", proxy.getNetworkType())
						.put("mac", proxy.getMacAddress()).put("imei", proxy.getImei()).put("imsi", proxy.getPhoneImsi())
						.put("iccid", proxy.getSimIccid()).put("operator", proxy.getSimOperator())
						.put("phone", proxy.getPhoneNumber());
			} catch (JSONException e) {
				// After a failed put, the fields added before it are kept and the later ones are
				// missing.
				e.printStackTrace();
			}
			return base;
		}
	}
}

/*
 * Builds an upload body from either a Params map or a LogRecord and renders it as form-encoded
 * text starting with the flag.
 */
package cn.uc.gamesdk.logging.model;

import android.net.Uri;

import cn.gundam.sdk.shell.param.Params;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上报请求：flag（32 错误日志，64 统计）加表单编码的内容
 */
public class LogRequest {
    private final Map<String, Object> body;
    private int flag;

    public LogRequest(Params params) {
        // The Params object is used directly, not copied, so later changes to it appear in
        // getContent.
        body = params;
    }

    public LogRequest(LogRecord rec) {
        body = new LinkedHashMap<String, Object>();
        body.put("tag", rec.tag);
        body.put("refId", rec.refId);
        body.put("message", rec.message);
        body.put("code", rec.code);
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getType() {
        // Any flag other than 32, including the unset 0, maps to "statlog".
        return flag == 32 ? "errlog" : "statlog";
    }

    public String getContent() {
        StringBuilder sb = new StringBuilder("flag=" + flag);
        for (Map.Entry<String, Object> e : body.entrySet()) {
            // Uri.encode percent-encodes keys and values, and String.valueOf turns null into
            // "null". A record with tag "a b", code 5 and null refId and message at flag 32 gives
            // "flag=32&tag=a%20b&refId=null&message=null&code=5".
            sb.append('&').append(Uri.encode(e.getKey())).append('=').append(Uri.encode(String.valueOf(e.getValue())));
        }
        return sb.toString();
    }
}

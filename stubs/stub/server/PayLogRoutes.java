/*
 * 桩服务器路由（stand-in）：代替UC支付SDK的日志服务器 CommonVars.LOG_SERVER。
 * 上报包是 DefaultLogUploader 发来的 M9 编码 JSON（JsonLogFormatter.formatArray），用项目自己的 LogContext.M9_LOG_ENCODER 解码；
 * 解得开才收下并计数，解不开答 400。
 */
package stub.server;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.LogContext;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

final class PayLogRoutes {

    private static final AtomicInteger RECORDS = new AtomicInteger();

    static void register() {
        URI logServer = URI.create(CommonVars.LOG_SERVER);
        StubServer.route(logServer.getHost(), logServer.getPath(), req -> {
            JSONArray data;
            try {
                JSONObject body = new JSONObject(LogContext.M9_LOG_ENCODER.decode(req.bodyText()));
                data = new JSONArray(body.getString("data"));
            } catch (Exception e) {
                return new StubServer.Response(400, "text/plain; charset=utf-8",
                        ("undecodable log upload: " + e).getBytes(StandardCharsets.UTF_8));
            }
            return StubServer.Response.json(new JSONObject().put("code", 0).put("received", data.length())
                    .put("total", RECORDS.addAndGet(data.length())).toString());
        });
    }
}

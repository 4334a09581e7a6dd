/*
 * 桩（stand-in）：代替 UC 游戏 SDK 的日志/统计收集端点。UploadClient 把键 "log.collect.sdklog" 解析为
 * https://ucstat.example/log/collect/sdklog，POST 表单（flag=32 错误日志：tag/refId/message/code；flag=64 统计：category/event/cost）。
 * 能解码的请求被接受并计数，解不出的答错误。
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

final class UcLogRoutes {
    private static final AtomicInteger ACCEPTED = new AtomicInteger();

    static void register() {
        StubServer.route("ucstat.example", "/log/collect/sdklog", req -> {
            String flag = req.param("flag");
            String number = "32".equals(flag) ? req.param("code") : "64".equals(flag) ? req.param("cost") : "";
            boolean ok = number.matches("-?\\d+") && ("32".equals(flag) ? req.params.containsKey("refId") : !req.param("event").isEmpty());
            if (!ok) {
                return new StubServer.Response(400, "application/json", "{\"code\":1,\"msg\":\"bad log request\"}".getBytes(StandardCharsets.UTF_8));
            }
            return StubServer.Response.json("{\"code\":0,\"flag\":" + flag + ",\"count\":" + ACCEPTED.incrementAndGet() + "}");
        });
    }
}

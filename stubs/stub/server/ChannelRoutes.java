/*
 * 替身（stand-in）：渠道 SDK（com.velvavo）的服务器。AppConfig 的 API 服务器 https://api.vendor.example（/v1、/v2 接口），
 * dataPut https://data.vendor.example（/api/gateway、/api/getData、/msg/p），服务器列表与实名配置文件
 * https://configcdn.vendor.example（http 亦可），事件上报 https://event.vendor.example/put。
 * 请求用项目自己的 CryptoUtil（API）与 CommonUtil.buildSign（dataPut）解码验签；应答是 ApiResult 解析的
 * {"status":..,"message":..,"data":..}；产品不对、解不开或验签不过的请求答错误。
 * 登录校验：token "ucsid_<id>" 对应 uid <id>（传了 uid 就须一致），其余拒绝。
 */
package stub.server;

import com.velvavo.utility.AppConfig;
import com.velvavo.utility.CommonUtil;
import com.velvavo.utility.CryptoUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ChannelRoutes {
    private static final AtomicInteger ORDERS = new AtomicInteger();
    /** 这些接口的 sign 只签 product_code */
    private static final List<String> SIGN_PRODUCT_ONLY = List.of("/v2/users/checkVersion", "/v2/users/getRoleData",
            "/v2/users/getdeviceuser", "/v2/users/bindPlatformUser");
    private static final List<String> ECHO = List.of("/v1/api/init", "/v2/order/ysdkCoins", "/v2/order/ysdkPays",
            "/v2/users/checkVersion", "/v2/users/getRoleData", "/v2/users/getdeviceuser", "/v2/users/bindPlatformUser");
    private static final Pattern SERVER_LIST = Pattern.compile("/serverlist/(\\w+)-(\\w+)\\.html");
    private static final Pattern REAL_NAME = Pattern.compile("/(\\w+)/(\\w+)\\.html");

    static void register() {
        StubServer.route("api.vendor.example", "/", ChannelRoutes::api);
        StubServer.route("data.vendor.example", "/api/", ChannelRoutes::gateway);
        StubServer.route("data.vendor.example", "/msg/p", ChannelRoutes::msg);
        StubServer.route("configcdn.vendor.example", "/", ChannelRoutes::cdn);
        StubServer.route("event.vendor.example", "/put", ChannelRoutes::event);
    }

    private static StubServer.Response answer(boolean ok, String message, Object data) throws Exception {
        JSONObject json = new JSONObject().put("status", ok).put("message", message);
        return StubServer.Response.json(json.putOpt("data", data).toString());
    }

    /** 请求 JSON 的字段；缺省或 null 为 "" */
    private static String field(JSONObject in, String key) {
        return in.isNull(key) ? "" : in.optString(key);
    }

    private static boolean knownProduct(String productCode) {
        return !productCode.isEmpty() && productCode.equals(AppConfig.getInstance().getProductCode());
    }

    /** API 服务器：表单 sign / product_code / json_data */
    private static StubServer.Response api(StubServer.Request req) throws Exception {
        String path = req.path;
        if (!path.startsWith("/v1/") && !path.startsWith("/v2/")) { // 不是 /v1、/v2 接口：网站页面
            return new StubServer.Response(200, "text/html", "<html><body>vendor.example</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        if (!knownProduct(req.param("product_code"))) {
            return answer(false, "unknown product", null);
        }
        Map<String, String> signed = new HashMap<>();
        signed.put("product_code", req.param("product_code"));
        if (!SIGN_PRODUCT_ONLY.contains(path)) {
            signed.put("json_data", req.param("json_data"));
        }
        if (!CryptoUtil.sign(signed).equals(req.param("sign"))) {
            return answer(false, "sign error", null);
        }
        JSONObject in;
        try {
            in = CryptoUtil.decryptData(req.param("json_data"));
        } catch (Exception e) {
            return answer(false, "json_data error", null);
        }
        switch (path) {
            case "/v2/users/checkLogin": {
                String token = field(in, "token"), uid = field(in, "uid");
                String id = token.startsWith("ucsid_") ? token.substring(6) : "";
                if (id.isEmpty() || !(uid.isEmpty() || uid.equals(id))) {
                    return answer(false, "token invalid", null);
                }
                return answer(true, "ok", new JSONObject().put("uid", id).put("user_name", id).put("token", token));
            }
            case "/v1/users/updateGameRoleInfo": {
                String role = field(in, "gameRoleID") + field(in, "game_role_id");
                if (field(in, "uid").isEmpty() || role.isEmpty()) {
                    return answer(false, "uid and role id required", null);
                }
                return answer(true, "ok", new JSONObject().put("uid", in.getString("uid")).put("game_role_id", role));
            }
            case "/v1/order/orderpay": {
                double amount = in.optDouble("amount", 0);
                if (field(in, "uid").isEmpty() || field(in, "cp_order_id").isEmpty() || !(amount > 0)) {
                    return answer(false, "uid, cp_order_id and amount required", null);
                }
                String orderId = req.param("product_code") + String.format("%08d", ORDERS.incrementAndGet());
                String account = field(in, "pay_params");
                Map<String, String> ucPay = new HashMap<>();
                ucPay.put("accountId", account.isEmpty() ? in.getString("uid") : account);
                ucPay.put("amount", String.format(Locale.ROOT, "%.2f", amount));
                ucPay.put("cpOrderId", orderId);
                return answer(true, "ok", new JSONObject().put("order_id", orderId)
                        .put("channel_order_id", orderId + "@" + CryptoUtil.sign(ucPay)));
            }
            default:
                if (!ECHO.contains(path)) {
                    return new StubServer.Response(404, "text/plain", ("no api " + path).getBytes(StandardCharsets.UTF_8));
                }
                return answer(true, "ok", in.put("path", path));
        }
    }

    /** dataPut 的 /api/gateway 与 /api/getData：查询参数，sign 为 CommonUtil.buildSign(其余参数) */
    private static StubServer.Response gateway(StubServer.Request req) throws Exception {
        Map<String, String> params = new HashMap<>(req.params);
        String sign = params.remove("sign");
        if (!knownProduct(req.param("productCode")) || req.param("action").isEmpty()
                || !CommonUtil.buildSign(params).equals(sign)) {
            return answer(false, "sign error", null);
        }
        return answer(true, "ok", new JSONObject(params).put("path", req.path));
    }

    /** dataPut 的 /msg/p：查询参数里的事件 */
    private static StubServer.Response msg(StubServer.Request req) throws Exception {
        if (!knownProduct(req.param("product_code")) || req.param("eventCode").isEmpty()) {
            return answer(false, "product_code and eventCode required", null);
        }
        return answer(true, "ok", new JSONObject().put("eventCode", req.param("eventCode")));
    }

    /** 服务器列表 /serverlist/<产品>-<渠道类型>.html 与实名配置 /<产品>/<渠道类型>.html */
    private static StubServer.Response cdn(StubServer.Request req) throws Exception {
        AppConfig cfg = AppConfig.getInstance();
        Matcher list = SERVER_LIST.matcher(req.path), realName = REAL_NAME.matcher(req.path);
        if (list.matches() && knownProduct(list.group(1)) && list.group(2).equals(cfg.getChannelType())) {
            return StubServer.Response.json(new JSONArray(cfg.getAPIServers()).toString());
        }
        if (realName.matches() && knownProduct(realName.group(1)) && realName.group(2).equals(cfg.getChannelType())) {
            return StubServer.Response.json(new JSONObject().put("product_code", realName.group(1))
                    .put("channel_type", realName.group(2)).put("realName", 1).toString());
        }
        return new StubServer.Response(404, "text/plain", ("not found " + req.path).getBytes(StandardCharsets.UTF_8));
    }

    /** 事件上报：JSON 体 */
    private static StubServer.Response event(StubServer.Request req) throws Exception {
        JSONObject in = new JSONObject(req.bodyText());
        if (!knownProduct(in.optString("productCode")) || in.optString("eventName").isEmpty()) {
            return new StubServer.Response(400, "text/plain", "bad event".getBytes(StandardCharsets.UTF_8));
        }
        return answer(true, "ok", new JSONObject().put("eventName", in.getString("eventName")));
    }
}

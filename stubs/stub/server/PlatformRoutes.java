/*
 * 替身（stand-in）：代替游戏平台的服务器——域名配置 https://config.platform.example、接口 https://api.<域名>/unite/*
 * （InitGame、Login、RoleLogUp、ChannelRoleUp、SubmitOrder、Online）、https://api.sdkhost.example/unite/AppInfo 与背景图。
 * 请求用客户端自己的编码（SignUtil / EncryptUtils）逐值解码，按平台给游戏的 appKey 验签；应答由请求算出，
 * 再逐值编码（ParamSigner.decode / DataUtils.decryptResponseData 的逆运算）。验签不过答 code 0。
 */
package stub.server;

import com.n7277p.minigame.tools.EncryptUtils;
import com.velraria.sdk.SignUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.UnaryOperator;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public final class PlatformRoutes {
    /** 平台分配给游戏的 appKey：game_id -> appKey */
    static final Map<String, String> APP_KEYS = Map.of("1001", "a7c3e9f1b2d48650c1e2f3a4b5c6d7e8");
    static final String DOMAIN = "game-platform.example";
    /** 初始化下发的公告（测试可设置）；noticeNtp 为 null 时不下发 */
    public static volatile String noticeNtp, noticeUrl;
    /** 保存的角色上报（RoleLogUp、ChannelRoleUp，已解码） */
    public static final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
    /** 已签发的 token -> game_uid */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final AtomicInteger ORDER_SEQ = new AtomicInteger();

    static void register() {
        StubServer.route("config.platform.example", "/", req -> {
            if (!APP_KEYS.containsKey(req.param("game_id"))) {
                return StubServer.Response.json(new JSONObject().put("code", 0).put("msg", "未知游戏").toString());
            }
            return StubServer.Response.json(new JSONObject().put("code", 1)
                    .put("data", new JSONObject().put("domain", DOMAIN)).toString());
        });
        StubServer.route("api." + DOMAIN, "/unite/", PlatformRoutes::unite);
        StubServer.route("api.sdkhost.example", "/unite/AppInfo", req -> {
            Map<String, String> p = new TreeMap<>();
            req.params.forEach((k, v) -> p.put(k, k.equals("transmission_mod") ? v : EncryptUtils.decrypt(v)));
            p.remove("transmission_mod");
            if (!verify(p)) {
                return answer(EncryptUtils::encrypt, 0, "签名错误", null);
            }
            String img = "https://api.sdkhost.example/unite/bg/" + p.get("game_id") + "_" + p.get("client_id") + ".png";
            return answer(EncryptUtils::encrypt, 1, "ok", new JSONObject().put("app_data", new JSONObject().put("bg_img", img)));
        });
        // 背景图：纯色占位 PNG
        StubServer.route("api.sdkhost.example", "/unite/bg/", req -> {
            BufferedImage bg = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 16; i++) {
                bg.setRGB(i % 4, i / 4, 0x4527A0);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(bg, "png", png);
            return new StubServer.Response(200, "image/png", png.toByteArray());
        });
    }

    private static StubServer.Response unite(StubServer.Request req) throws Exception {
        String api = req.path.substring("/unite/".length());
        UnaryOperator<String> enc = SignUtil::encodeString;
        Map<String, String> p = new TreeMap<>();
        if (api.equals("Online")) {
            // 在线上报由客户端明文发送（不加密、不签名）
            p.putAll(req.params);
            if (!APP_KEYS.containsKey(p.get("game_id"))) {
                return answer(enc, 0, "未知游戏", null);
            }
            return answer(enc, 1, "ok", new JSONObject().put("game_uid", p.getOrDefault("game_uid", "")).put("time", p.get("time")));
        }
        req.params.forEach((k, v) -> p.put(k, SignUtil.hexToBytes(SignUtil.decodeString(v))));
        if (!verify(p)) {
            return answer(enc, 0, "签名错误", null);
        }
        JSONObject data = new JSONObject();
        switch (api) {
            case "InitGame":
                data.put("app_version", p.get("versionCode")).put("sdk_version", p.get("sdkVersionName")).put("pack_state", "1");
                if (noticeNtp != null) {
                    data.put("notice", new JSONObject().put("ntp", noticeNtp).put("url", noticeUrl));
                }
                return answer(enc, 1, "ok", data);
            case "Login":
                String clientUid = p.getOrDefault("client_uid", "");
                if (clientUid.isEmpty()) {
                    return answer(enc, 0, "client_uid不能为空", null);
                }
                String gameUid = EncryptUtils.md5(p.get("game_id") + "/" + p.get("client_id") + "/" + clientUid).substring(0, 16);
                String token = UUID.randomUUID().toString().replace("-", "");
                TOKENS.put(token, gameUid);
                return answer(enc, 1, "ok", data.put("game_uid", gameUid).put("client_uid", clientUid).put("token", token));
            default:
                break;
        }
        if (!p.getOrDefault("game_uid", "").equals(TOKENS.get(p.getOrDefault("token", "")))) {
            return answer(enc, 0, "登录已失效，请重新登录", null);
        }
        switch (api) {
            case "RoleLogUp":
                roles.add(p);
                return answer(enc, 1, "ok", data.put("role_id", p.get("role_id")).put("data_type", p.get("data_type")));
            case "ChannelRoleUp":
                roles.add(p);
                String sign = EncryptUtils.md5(p.get("role_id") + p.get("extension") + APP_KEYS.get(p.get("game_id")));
                return answer(enc, 1, "ok", data.put("role_id", p.get("role_id")).put("sign", sign));
            case "SubmitOrder":
                String order = p.get("game_id") + String.format("%08d", ORDER_SEQ.incrementAndGet()) + "_" + p.get("out_trade_no");
                return answer(enc, 1, "ok", data.put("order", order).put("product_price", p.get("product_price"))
                        .put("product_count", p.get("product_count")).put("extension", p.getOrDefault("extension", "")));
            default:
                return new StubServer.Response(404, "text/plain", ("no api " + api).getBytes());
        }
    }

    /** 按 appKey 验签（md5(按 key 排序的 k=v& + key=appKey)），并去掉 sign */
    private static boolean verify(Map<String, String> params) {
        String sign = params.remove("sign");
        String key = APP_KEYS.get(params.get("game_id"));
        if (sign == null || key == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        params.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
        return sign.equals(EncryptUtils.md5(sb.append("key=").append(key).toString()));
    }

    /** 应答 {code, msg, data}，每个值用客户端的编码加密 */
    private static StubServer.Response answer(UnaryOperator<String> enc, int code, String msg, JSONObject data) throws Exception {
        JSONObject out = new JSONObject().put("code", enc.apply(String.valueOf(code))).put("msg", enc.apply(msg));
        if (data != null) {
            out.put("data", enc.apply(data.toString()));
        }
        return StubServer.Response.json(out.toString());
    }
}

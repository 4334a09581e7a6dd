/*
 * 桩服务器（stand-in）：代替拿不到的游戏平台服务器、渠道 SDK 服务器与 UC 日志/统计上报端点。
 * JDK com.sun.net.httpserver，监听 127.0.0.1:443 (https) 与 :80 (http)（即 hosts 文件给这些域名的地址）；代码里的域名不变，
 * 由 -Djdk.net.hosts.file=stubs/hosts 指到本机，证书是构建时 keytool 生成的 target/stub.jks。
 * 各区域的应答在 PlatformRoutes / ChannelRoutes / UcLogRoutes / PayLogRoutes 中按请求计算，不是写死的答案。
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** 收到的一次请求 */
    public static final class Request {
        public String host, path;
        public byte[] body;
        public final Map<String, String> params = new LinkedHashMap<>();

        public String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** 一条路由的应答 */
    public interface Route {
        Response answer(Request req) throws Exception;
    }

    public static final class Response {
        final int status;
        final String type;
        final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response json(String s) {
            return new Response(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class Entry {
        final String host, path;
        final Route route;

        Entry(String host, String path, Route route) {
            this.host = host;
            this.path = path;
            this.route = route;
        }
    }

    private static final List<Entry> ROUTES = new CopyOnWriteArrayList<>();
    private static final List<Request> RECEIVED = new CopyOnWriteArrayList<>();
    private static boolean started;

    private StubServer() {
    }

    /** host 以 "." 开头时匹配其所有子域名；path 以 "/" 结尾时按前缀匹配 */
    public static void route(String host, String path, Route route) {
        ROUTES.add(new Entry(host, path, route));
    }

    public static synchronized void start() throws Exception {
        if (started) return;
        PlatformRoutes.register();
        ChannelRoutes.register();
        UcLogRoutes.register();
        PayLogRoutes.register();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("config.platform.example"), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("config.platform.example"), 80), 0);
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
        started = true;
    }

    /** 收到的、路径以 path 结尾的请求（测试与启动器用来核对） */
    public static List<Request> received(String path) {
        List<Request> out = new ArrayList<>();
        for (Request r : RECEIVED) if (r.path.endsWith(path)) out.add(r);
        return out;
    }

    private static void handle(HttpExchange ex) {
        Response res;
        try {
            Request req = read(ex);
            RECEIVED.add(req);
            res = new Response(404, "text/plain", ("no route " + req.host + req.path).getBytes(StandardCharsets.UTF_8));
            for (Entry e : ROUTES) {
                boolean hostOk = e.host.startsWith(".") ? req.host.endsWith(e.host) : req.host.equals(e.host);
                boolean pathOk = e.path.endsWith("/") ? req.path.startsWith(e.path) : req.path.equals(e.path);
                if (hostOk && pathOk) {
                    res = e.route.answer(req);
                    break;
                }
            }
        } catch (Exception e) {
            res = new Response(400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        try (OutputStream os = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", res.type);
            ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
            os.write(res.body);
        } catch (Exception ignored) {
        }
    }

    private static Request read(HttpExchange ex) throws Exception {
        Request req = new Request();
        String host = ex.getRequestHeaders().getFirst("Host");
        req.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        req.path = ex.getRequestURI().getPath();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(bos);
        }
        req.body = bos.toByteArray();
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("x-www-form-urlencoded")) parseForm(req.bodyText(), req.params);
        return req;
    }

    private static void parseForm(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }
}

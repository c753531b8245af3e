package stubs.server;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's HTTP servers (community cloud, AIoT cloud, DH cloud, epidemic check,
 * pairing, tips, door-call reply, game update): one server on loopback. Each part registers its
 * handlers under its own path and points its setting (a system property that the app's config
 * class reads) at it. The handlers keep the state that the calls change and answer from it.
 */
public final class StandInServer {
    private static StandInServer running;

    private final HttpServer server;

    public final GameResources gameResources = new GameResources();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Each part: its handlers and the setting that points the app at them.
        handle(GameResources.PATH, gameResources);
        System.setProperty("oeshop.game.url", url(GameResources.PATH));
        TalkbackCloud.register(this);
        DoorCloud.register(this);
        handle("/pairing/", new PairingHandler());
        System.setProperty("oeshop.pairing.url", url("/pairing/"));
        System.setProperty("oeshop.xm.servers", "127.0.0.1"); // FunSDK's cloud stand-in
        handle("/aiot/", new AiotCloud()); System.setProperty("oeshop.aiot.url", url("/aiot"));
        new DhCloud().register(this);
        handle("/getTips", new TipsHandler());
        System.setProperty("oeshop.homemate.tips", url(""));
        server.start();
    }

    /** Starts the server once and points the app's settings at it. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
        }
        return running;
    }

    /** http://127.0.0.1:port followed by path. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public HttpContext handle(String path, HttpHandler handler) {
        return server.createContext(path, handler);
    }

    /** Reads the request body, or the query string for a GET, as form or query parameters. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        for (String source : new String[] {raw, body}) {
            if (source == null || source.isEmpty() || source.startsWith("{")) {
                continue;
            }
            for (String pair : source.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void reply(HttpExchange exchange, int code, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void json(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}

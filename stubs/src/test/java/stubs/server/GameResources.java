package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game resource server of the resource updater: serves the files published to
 * it (version files, upgrade.json, size.json, zips) by name, 404 for any other.
 */
public final class GameResources implements HttpHandler {
    public static final String PATH = "/game";

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public void publish(String name, byte[] content) {
        files.put(name, content);
    }

    public void clear() {
        files.clear();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length() + 1);
        byte[] content = files.get(name);
        if (content == null) {
            StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
        } else {
            StandInServer.reply(exchange, 200, "application/octet-stream", content);
        }
    }
}

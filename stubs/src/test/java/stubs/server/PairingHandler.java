package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the camera pairing server. A camera that joined the network with the phone's
 * random id reports itself (report?B=id&sn=..&type=..); the phone's query?B=id answers its serial
 * number and type once, {"ret":408} while no camera has reported that id, 400 without an id.
 */
final class PairingHandler implements HttpHandler {
    private final Map<String, String> reported = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        String id = params.get("B");
        if (id == null || id.isEmpty()) {
            StandInServer.reply(exchange, 400, "text/plain", new byte[0]);
        } else if (exchange.getRequestURI().getPath().endsWith("/report")) {
            reported.put(id, "{\"serialNumber\":\"" + params.get("sn") + "\",\"deviceType\":"
                    + Integer.parseInt(params.get("type")) + "}");
            StandInServer.json(exchange, "{\"ret\":200}");
        } else {
            String device = reported.remove(id);
            StandInServer.json(exchange, device != null ? device : "{\"ret\":408}");
        }
    }
}

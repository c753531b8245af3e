package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the AIoT cloud the doorbell screen asks for a device's P2P password: gateways
 * (a doorbell is registered as the gateway of serial "KXT-" + its id), the family group each is
 * in, and their details. Answers {code, msg, data}; code 0 is success.
 */
public class AiotCloud implements HttpHandler {
    private static final Map<String, JsonObject> GATEWAYS = new ConcurrentHashMap<>();

    /** An owner registers a gateway: its details keep the P2P password in the description. */
    public static void addGateway(String userId, String gatewayId, String sn, String groupId, String description) {
        JsonObject gateway = new JsonObject();
        gateway.addProperty("gatewayId", gatewayId);
        gateway.addProperty("deviceId", gatewayId);
        gateway.addProperty("sn", sn);
        gateway.addProperty("userId", userId);
        gateway.addProperty("groupId", groupId);
        gateway.addProperty("description", description);
        GATEWAYS.put(gatewayId, gateway);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/app/device/getGateway")) {
            JsonObject body = body(exchange);
            JsonArray found = new JsonArray();
            for (JsonElement sn : body.getAsJsonArray("deviceSns")) {
                for (JsonObject gateway : GATEWAYS.values()) {
                    if (gateway.get("sn").getAsString().equals(sn.getAsString()) && owned(gateway, body)) {
                        found.add(gateway);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("remoteZLLs", found);
            answer(exchange, data);
        } else if (path.endsWith("/app/permission/getGroupInfoByDeviceId")) {
            JsonObject gateway = GATEWAYS.get(StandInServer.params(exchange).get("deviceId"));
            JsonObject data = null;
            if (gateway != null) {
                data = new JsonObject();
                data.add("groupId", gateway.get("groupId"));
                data.add("userId", gateway.get("userId"));
            }
            answer(exchange, data);
        } else if (path.endsWith("/app/device/getDevDetail")) {
            JsonObject body = body(exchange);
            JsonObject gateway = GATEWAYS.get(body.get("deviceId").getAsString());
            boolean ok = gateway != null && owned(gateway, body)
                    && gateway.get("groupId").getAsString().equals(body.get("familyGroup").getAsString());
            answer(exchange, ok ? gateway : null);
        } else {
            StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static boolean owned(JsonObject gateway, JsonObject body) {
        return body.has("userId") && gateway.get("userId").getAsString().equals(body.get("userId").getAsString());
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(new String(StandInServer.readAll(exchange.getRequestBody()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void answer(HttpExchange exchange, JsonObject data) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", data == null ? 404 : 0);
        answer.addProperty("msg", data == null ? "设备不存在" : "ok");
        answer.add("data", data);
        StandInServer.json(exchange, answer.toString());
    }
}

package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the community cloud's door services: the door records the app uploads
 * (door/records) and the epidemic-control check (epidemic/frequency, epidemic/returnWorkFrequency),
 * which lets a user through while trips are left for them and takes one trip per yes. Requests
 * must carry the app's signature (MD5 of the sorted parameters and "type=1").
 */
public final class DoorCloud implements HttpHandler {
    public static final DoorCloud instance = new DoorCloud();

    /** The uploaded records, as JSON objects. */
    public final List<String> records = new CopyOnWriteArrayList<>();
    /** User id: trips left. */
    public final Map<String, Integer> trips = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        server.handle("/community/door/", instance);
        server.handle("/community/epidemic/", instance);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/door/records")) {
            String body = new String(StandInServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JsonArray batch = JsonParser.parseString(body).getAsJsonArray();
            batch.forEach(record -> records.add(record.toString()));
            StandInServer.json(exchange, "{\"code\":200}");
            return;
        }
        Map<String, String> params = StandInServer.params(exchange);
        String sign = params.remove("sign");
        if (sign == null || !sign.equals(sign(params))) {
            StandInServer.json(exchange, "{\"code\":432,\"desc\":\"bad signature\"}");
            return;
        }
        String user = params.get("userId");
        int left = trips.getOrDefault(user, 0);
        if (left > 0) {
            trips.put(user, left - 1);
        }
        StandInServer.json(exchange, "{\"code\":200,\"data\":" + (left > 0) + "}");
    }

    private static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            text.append(param.getKey()).append('=').append(param.getValue()).append('&');
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.append("type=1").toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

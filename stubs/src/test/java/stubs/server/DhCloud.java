package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the DH cloud (account and device groups of the DH services). Its paths start at
 * the host root, as the services give them. Answers {code, msg, data}: code 0 is success, 1 a
 * refused request; an unknown group is HTTP 404.
 */
public class DhCloud implements HttpHandler {
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> groups = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);

    public void register(StandInServer server) {
        for (String path : new String[] {"/user/reg", "/user/login", "/group/create", "/group/my", "/group/dissolve"}) {
            server.handle(path, this);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = StandInServer.params(exchange);
        JsonObject data = new JsonObject();
        String refused = null;
        if (path.equals("/user/reg")) {
            if (passwords.putIfAbsent(params.get("ftel"), params.get("fpwd")) != null) {
                refused = "account exists";
            }
        } else if (path.equals("/user/login")) {
            if (params.get("fpwd") == null || !params.get("fpwd").equals(passwords.get(params.get("faccount")))) {
                refused = "wrong account or password";
            } else {
                data.addProperty("ftoken", Integer.toHexString((params.get("faccount") + ids.incrementAndGet()).hashCode()));
            }
        } else if (path.equals("/group/create")) {
            data.addProperty("fgroupid", String.valueOf(ids.incrementAndGet()));
            data.addProperty("fname", params.get("fname"));
            data.addProperty("fdeviceid", params.get("fdeviceid"));
            groups.put(data.get("fgroupid").getAsString(), data);
        } else if (path.equals("/group/my")) {
            JsonArray list = new JsonArray();
            groups.values().forEach(list::add);
            data.add("list", list);
        } else if (groups.remove(String.valueOf(params.get("fgroupid"))) == null) {
            // /group/dissolve of a group that is not there
            StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", refused == null ? 0 : 1);
        answer.addProperty("msg", refused == null ? "ok" : refused);
        answer.add("data", data);
        StandInServer.json(exchange, answer.toString());
    }
}

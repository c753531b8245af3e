/*
 * Answers intercom, door-call reply and image-upload requests for tests from in-memory maps held
 * by one shared instance, which register mounts under three path prefixes and publishes as system
 * properties. The first path segment is always dropped, so an operation name works under any
 * prefix. Uploads and files/ fetches carry raw image bytes; every other operation merges query
 * parameters with a form or flat JSON body and answers a code/errno/errstring envelope around a
 * data object, with 404 for an unknown unit, door, token or operation. Reply code 1 keeps only a
 * call's first opener.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the community cloud's intercom services (calls, door units, users, car park
 * gates), the door-call reply server and the image store. Keeps units, doors, users, calls,
 * replies, gates and uploaded images in memory and answers from them.
 */
public final class TalkbackCloud implements HttpHandler {
    public static final TalkbackCloud instance = new TalkbackCloud();

    public final Map<String, String> unitNames = new ConcurrentHashMap<>();
    public final Map<String, String> doorNames = new ConcurrentHashMap<>();
    /** User token: nickname and phone number. */
    public final Map<String, String[]> users = new ConcurrentHashMap<>();
    /** Call id: its state (reported, hungup) and the doors opened in it, as "opened" entries. */
    public final Map<String, List<String>> calls = new ConcurrentHashMap<>();
    /** Call id: the reply codes the residents sent, as "aiotId:code". */
    public final Map<String, List<String>> replies = new ConcurrentHashMap<>();
    /** Call id: aiotId and nickname of whoever opened the door first. */
    public final Map<String, String[]> openers = new ConcurrentHashMap<>();
    /** Gate channel: plate of the car it was opened for. */
    public final Map<String, String> gates = new ConcurrentHashMap<>();
    /** User id: nickname. */
    public final Map<String, String> nicknames = new ConcurrentHashMap<>();
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private TalkbackCloud() {
        unitNames.put("0102", "Garden Court");
        doorNames.put("01_02_03_04", "East gate");
        doorNames.put("01_02_03_04_05_06", "Car park entry");
        users.put("token-1", new String[] {"Lin", "13800000001"});
        nicknames.put("u-1", "Lin");
        nicknames.put("u-2", "Wang");
    }

    static void register(StandInServer server) {
        server.handle("/community/", instance);
        System.setProperty("oeshop.community.url", server.url("/community/"));
        server.handle("/doorcall/", instance);
        System.setProperty("oeshop.doorcall.url", server.url("/doorcall/"));
        server.handle("/images/", instance);
        System.setProperty("oeshop.upload.url", server.url("/images/"));
        System.setProperty("oeshop.linphone.host", server.url("/sip").substring("http://".length()));
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> params = new java.util.LinkedHashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String op = path.substring(path.indexOf('/', 1) + 1);
        if (op.startsWith("files/")) {
            byte[] image = images.get(op.substring("files/".length()));
            StandInServer.reply(exchange, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
            return;
        }
        if (op.equals("upload")) {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            images.put(query.get("name"), StandInServer.readAll(exchange.getRequestBody()));
            JsonObject answer = new JsonObject();
            answer.addProperty("url", "http://" + exchange.getLocalAddress().getHostString() + ":"
                    + exchange.getLocalAddress().getPort() + "/images/files/" + query.get("name"));
            StandInServer.json(exchange, answer.toString());
            return;
        }
        String body = new String(StandInServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
        if (body.startsWith("{")) {
            for (Map.Entry<String, com.google.gson.JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                p.put(e.getKey(), e.getValue().getAsString());
            }
        } else {
            p.putAll(form(body));
        }
        JsonObject data = new JsonObject();
        String error = null;
        switch (op) {
            case "call/report":
            case "call/hangup":
            case "call/openDoor":
                String state = op.equals("call/report") ? "reported" : op.equals("call/hangup") ? "hungup" : "opened";
                calls.computeIfAbsent(p.get("callId"), k -> new ArrayList<>()).add(state + ":" + p.get("tel"));
                data.addProperty("callId", p.get("callId"));
                break;
            case "unit/info":
                data.addProperty("unitName", unitNames.get(p.get("unitId")));
                error = unitNames.containsKey(p.get("unitId")) ? null : "no such unit";
                break;
            case "unit/doorName":
                data.addProperty("doorName", doorNames.get(p.get("doorName")));
                error = doorNames.containsKey(p.get("doorName")) ? null : "no such door";
                break;
            case "user/info":
                String[] user = users.get(String.valueOf(p.get("token")));
                error = user == null ? "not signed in" : null;
                if (user != null) {
                    data.addProperty("nickname", user[0]);
                    data.addProperty("tel", user[1]);
                }
                break;
            case "park/open":
                if ("1".equals(p.get("openMark"))) {
                    gates.put(p.get("channelId"), String.valueOf(p.get("plateNum")));
                }
                data.addProperty("channelId", p.get("channelId"));
                break;
            case "call/reply":
                String callId = p.get("callId");
                replies.computeIfAbsent(callId, k -> new ArrayList<>()).add(p.get("aiotId") + ":" + p.get("code"));
                if ("1".equals(p.get("code"))) {
                    openers.putIfAbsent(callId, new String[] {p.get("aiotId"), nicknames.getOrDefault(p.get("userId"), "")});
                }
                String[] opener = openers.get(callId);
                if (opener != null) {
                    data.addProperty("aiotId", opener[0]);
                    data.addProperty("nickname", opener[1]);
                }
                break;
            default:
                error = "no such service";
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", error == null ? 0 : 404);
        answer.addProperty("errno", error == null ? 0 : 404);
        answer.addProperty("errstring", error == null ? "" : error);
        answer.add("data", data);
        StandInServer.json(exchange, answer.toString());
    }
}

/*
 * Serves tips per language from a shared list, returning those past the requested tipsVersion, or
 * errorCode 1 when none are newer.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the HomeMate tips server, GET /getTips?language=&tipsVersion=: keeps the tips of
 * each language, a language's version being its number of tips. Answers errorCode 0 with the
 * tips newer than tipsVersion and the current version, or errorCode 1 when there are none.
 */
public final class TipsHandler implements HttpHandler {
    private static final Map<String, List<String>> TIPS = new HashMap<>();

    /** Adds a tip; the language's new version. */
    public static synchronized int publish(String language, String tip) {
        List<String> tips = TIPS.computeIfAbsent(language, key -> new ArrayList<>());
        tips.add(tip);
        return tips.size();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        JSONObject answer = new JSONObject();
        try {
            synchronized (TipsHandler.class) {
                List<String> tips = TIPS.getOrDefault(params.get("language"), new ArrayList<>());
                int version = Integer.parseInt(params.getOrDefault("tipsVersion", "0"));
                if (version < tips.size()) {
                    answer.put("errorCode", 0).put("tipsVersion", tips.size())
                            .put("tips", new JSONArray(tips.subList(version, tips.size())));
                } else {
                    answer.put("errorCode", 1);
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandInServer.json(exchange, answer.toString());
    }
}

/*
 * Posts a form to the reply URL through one Volley queue that all clients share. Each reply builds
 * its own parameter map, and the queue's listeners parse the JSON body and hand it to the optional
 * callback. Volley delivers both listeners on the main thread.
 */
package com.talleno.pushlib.call;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the user's reply to a door call to the door-call server: the account's xid, the user id,
 * the reply code (1 open, 2 answer, 3 hang up) and the call id. The callback, if any, gets the
 * server's data with its errno and errstring on the main thread.
 */
public class DoorCallClient {
    public interface Callback {
        void onResponse(JSONObject response, int errno, String errstring);
    }

    private static RequestQueue queue;

    public DoorCallClient(Context context) {
        // The lock lets only the first constructor create the queue; later clients reuse it along
        // with the first caller's application context.
        synchronized (DoorCallClient.class) {
            if (queue == null) {
                queue = Volley.newRequestQueue(context.getApplicationContext());
            }
        }
    }

    static String replyUrl() {
        // The base comes from the system property oeshop.doorcall.url with call/reply appended, so
        // the property must end with a slash.
        return System.getProperty("oeshop.doorcall.url", "http://doorcall.example/") + "call/reply";
    }

    public void reply(String xid, String userId, final int code, final String callId, final Callback callback) {
        final Map<String, String> params = new HashMap<>();
        // The account's xid goes to the server under the key aiotId, and code is sent as its
        // decimal text.
        params.put("aiotId", xid);
        params.put("userId", userId);
        params.put("code", String.valueOf(code));
        params.put("callId", callId);
        queue.add(new StringRequest(Request.Method.POST, replyUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    JSONObject data = json.optJSONObject("data");
                    // A body without a data object still reaches the callback with an empty
                    // object, never null. A missing errno reads as 0 and a missing errstring as
                    // empty.
                    callback.onResponse(data != null ? data : new JSONObject(), json.optInt("errno"),
                            json.optString("errstring"));
                } catch (JSONException e) {
                    // A body that is not JSON is reported as errno -1 with the parse message.
                    callback.onResponse(new JSONObject(), -1, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged and never reach the callback, so a
                // caller must not wait on hearing back.
                Log.w("DoorCallClient", "reply " + code + " for " + callId + " failed", error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body.
                return params;
            }
        });
    }
}

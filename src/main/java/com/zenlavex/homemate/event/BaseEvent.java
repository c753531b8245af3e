/*
 * Reads cmd, serial, uid and status from the wrapped JSON payload; the second constructor builds
 * such a payload itself for a request that never went out.
 */
package com.zenlavex.homemate.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message from the server or a gateway (an answer or a report), posted on the default EventBus.
 */
public class BaseEvent {
    private final JSONObject payload;

    public BaseEvent(JSONObject payload) {
        this.payload = payload;
    }

    /** A request that could not be sent: its result is the socket's return code. */
    public BaseEvent(int cmd, long serial, String uid, int result) {
        this(new JSONObject());
        try {
            payload.put("cmd", cmd).put("serial", serial).putOpt("uid", uid).put("status", result);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public int getCmd() {
        // optInt returns 0 when cmd is missing or not numeric.
        return payload.optInt("cmd");
    }

    public long getSerial() {
        return payload.optLong("serial");
    }

    public String getUid() {
        // Returns null rather than an empty string when uid is absent; the failure constructor
        // leaves uid out entirely when it is null.
        return payload.optString("uid", null);
    }

    /** 0 for success. */
    public int getResult() {
        // A missing status also reads as 0, the success value.
        return payload.optInt("status");
    }

    public JSONObject getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return payload.toString();
    }
}

/*
 * Builds a JSON body in the constructor with cmd, serial, uid and the current session id; callers
 * then add fields through the chaining put before toBytes or toString renders it. Serials come
 * from one counter shared by every Command and start at 1, unless a caller passes its own serial.
 * requestConfig.target is 1 when uid is null, meaning the server, and 0 for a gateway.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.SessionCache;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One message to the server or a gateway: a JSON object with its command number, serial, target
 * uid and session, sent as MessageCodec frames. The answer carries the same cmd and serial and a
 * status (0 for success); cmd 53 is a report, acknowledged with its own serial.
 */
public class Command {
    public static final int LOGIN = 2;
    public static final int LOGOUT = 3;
    public static final int GET_SMS_CODE = 4;
    public static final int CHECK_SMS_CODE = 5;
    public static final int GET_EMAIL_CODE = 6;
    public static final int CHECK_EMAIL_CODE = 7;
    public static final int REGISTER = 8;
    public static final int MODIFY_NICKNAME = 9;
    public static final int MODIFY_PASSWORD = 10;
    public static final int RESET_PASSWORD = 11;
    public static final int USER_BIND = 12;
    public static final int HEARTBEAT = 32;
    public static final int REPORT = 53;

    /**
     * incrementAndGet gives each new command a distinct serial, even across threads: the first is
     * 1, the next 2.
     */
    private static final AtomicLong SERIALS = new AtomicLong();

    public final int cmd;
    public final long serial;
    /** The gateway's uid, or null for the server. */
    public final String uid;
    public final RequestConfig requestConfig = new RequestConfig();
    private final JSONObject body = new JSONObject();

    public Command(int cmd, String uid) {
        this(cmd, uid, SERIALS.incrementAndGet());
    }

    /**
     * This form keeps the serial it is given instead of drawing a new one from the counter.
     */
    public Command(int cmd, String uid, long serial) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        requestConfig.target = uid == null ? 1 : 0;
        // putOpt drops null values, so a server command's body has no uid key, and it also has no
        // sessionId key if the session id is null.
        put("cmd", cmd).put("serial", serial).put("uid", uid).put("sessionId", SessionCache.getSessionId());
    }

    /** Adds a field; a null value is left out. */
    public Command put(String key, Object value) {
        try {
            // putOpt also replaces an existing key, so putting cmd a second time overwrites the
            // first value.
            body.putOpt(key, value);
        } catch (JSONException e) {
            // A JSONException, for example from a NaN number, is rethrown unchecked so put can
            // keep chaining.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public byte[] toBytes() {
        // Encodes the compact JSON text as UTF-8.
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return body.toString();
    }
}

/*
 * Holds the session id only in a volatile static field, so it is lost with the process. refresh
 * ignores its context and just clears the id.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;

/**
 * The session that the last login got from the server; each command carries it.
 */
public class SessionCache {
    private static volatile String sessionId;

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }

    /** Drops the session, so the next account logs in anew. */
    public static void refresh(Context context) {
        sessionId = null;
    }
}

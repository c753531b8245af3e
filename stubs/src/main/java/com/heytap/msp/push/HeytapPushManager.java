// Stand-in for the OPPO (heytap) push manager: the registration id is kept in memory.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static boolean initialised;
    private static String registerId;

    public static void init(Context context, boolean debug) {
        initialised = true;
    }

    public static boolean isSupportPush() {
        // True on any device once init has run, unlike the OPPO SDK, whose check tells whether the
        // phone supports its push.
        return initialised;
    }

    public static void requestNotificationPermission() {
    }

    /** Code 0 with a register id on success; -1 and no id before init. */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (!initialised) {
            callback.onRegister(-1, null);
            return;
        }
        if (registerId == null) {
            registerId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onRegister(0, registerId);
    }

    public static String getRegisterID() {
        return registerId;
    }

    /** This stand-in never pauses push, so there is nothing to resume. */
    public static void resumePush() {
    }

    /** This stand-in posts no notifications, so there are none of its own to clear. */
    public static void clearNotifications() {
    }
}

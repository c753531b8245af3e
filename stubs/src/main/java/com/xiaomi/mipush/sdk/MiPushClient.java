// Stand-in for the Xiaomi MiPush client: register, set alias, enable push, clear notifications
// and the registration id. Registration results reach the app's PushMessageReceiver by broadcast;
// state stays in memory.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class MiPushClient {
    private static String regId;
    private static String alias;

    public static void registerPush(Context context, String appId, String appKey) {
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.putExtra(PushMessageReceiver.EXTRA_REG_ID, regId);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Only stores the alias, ignoring context and category; MiPush registers it with its server
     * and reports back to the receiver.
     */
    public static void setAlias(Context context, String alias, String category) {
        MiPushClient.alias = alias;
    }

    /** This stand-in never disables push, so there is nothing to enable. */
    public static void enablePush(Context context) {
    }

    /** This stand-in posts no notifications, so there are none of its own to clear. */
    public static void clearNotification(Context context) {
    }

    public static String getRegId(Context context) {
        return regId;
    }

    public static String getAlias() {
        return alias;
    }
}

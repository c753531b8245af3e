/*
 * Wraps BroadcastReceiver registration so callers pass one exported flag on every Android version
 * and can unregister without checking registration first.
 */
package com.torsano.lib.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 广播注册
 */
public class ReceiverHelper {

    /**
     * @param exported whether broadcasts from other apps reach the receiver
     */
    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        // From Android 13, apps targeting it must state whether a runtime receiver is exported.
        // Older versions take no flag, so exported is ignored there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            LogHelper.log("ReceiverHelper", "receiver not registered");
        }
    }
}

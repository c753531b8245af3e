// Stand-in for the Xiaomi MiPush receiver base class: the app subclasses it to get the
// registration result and pass-through messages that MiPush broadcasts to the app.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_REG_ID = "regId";
    public static final String EXTRA_CONTENT = "content";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Strings arrive here; MiPush hands the callbacks MiPushCommandMessage and MiPushMessage
        // objects.
        if (intent.hasExtra(EXTRA_REG_ID)) {
            onReceiveRegisterResult(context, intent.getStringExtra(EXTRA_REG_ID));
        } else if (intent.hasExtra(EXTRA_CONTENT)) {
            onReceivePassThroughMessage(context, intent.getStringExtra(EXTRA_CONTENT));
        }
    }

    public abstract void onReceiveRegisterResult(Context context, String regId);

    public abstract void onReceivePassThroughMessage(Context context, String content);
}

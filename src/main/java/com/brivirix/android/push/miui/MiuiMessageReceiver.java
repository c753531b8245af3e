/*
 * Both callbacks look up MiuiPushHelper's listener when they run, so a listener set later still
 * gets later results. With none set, the id or message is dropped.
 */
package com.brivirix.android.push.miui;

import android.content.Context;

import com.brivirix.android.push.PushListener;
import com.brivirix.android.push.bean.Message;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * Hands the MiPush registration id and pass-through messages to the listener.
 */
public class MiuiMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, String regId) {
        PushListener callback = MiuiPushHelper.getCallback();
        if (callback != null) {
            callback.onTokenReceived(context, regId);
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, String content) {
        PushListener callback = MiuiPushHelper.getCallback();
        if (callback != null) {
            // The pass-through text becomes the Message content unchanged.
            callback.onMessageReceived(context, new Message(content));
        }
    }
}

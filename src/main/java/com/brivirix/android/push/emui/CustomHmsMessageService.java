/*
 * Two token paths feed one static field: the service's onNewToken and InitRunnable's call to
 * saveToken. Both then tell the listener that HuaweiPushHelper holds, and data messages reach the
 * same listener wrapped as Message.
 */
package com.brivirix.android.push.emui;

import android.content.Context;

import com.brivirix.android.push.PushListener;
import com.brivirix.android.push.bean.Message;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

/**
 * Receives HMS tokens, keeps the latest and reports it, and data messages, to the listener.
 */
public class CustomHmsMessageService extends HmsMessageService {
    /**
     * Static, so every caller sees the latest token; it is null until a first token arrives.
     */
    private static String hmsToken;

    public static String getHmsToken() {
        return hmsToken;
    }

    public static void saveToken(Context context, String token) {
        // Stored before the listener check, so getHmsToken works even with no listener set.
        hmsToken = token;
        PushListener callback = HuaweiPushHelper.getCallback();
        if (callback != null) {
            callback.onTokenReceived(context, token);
        }
    }

    @Override
    public void onNewToken(String token) {
        saveToken(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        PushListener callback = HuaweiPushHelper.getCallback();
        // With no listener set, the message is dropped.
        if (callback != null) {
            callback.onMessageReceived(this, new Message(message.getData()));
        }
    }
}

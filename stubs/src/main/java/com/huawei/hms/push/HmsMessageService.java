// Stand-in for the Huawei HMS push service base class: HMS starts the app's service (action
// ACTION) with a data message in EXTRA_DATA, which reaches onMessageReceived; new tokens reach
// onNewToken.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    public static final String ACTION = "com.huawei.push.action.MESSAGING_EVENT";
    public static final String EXTRA_DATA = "message_body";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_DATA)) {
            onMessageReceived(new RemoteMessage(intent.getStringExtra(EXTRA_DATA)));
        }
        return START_NOT_STICKY;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

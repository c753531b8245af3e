/*
 * Bridges the push channel's custom-message broadcast to the app. onCreate registers
 * channelReceiver for the life of the service, and onStartCommand updates the two fields that gate
 * forwarding. The receiver repackages the channel's title and message as a PushMessage for the
 * app's own receivers. Both onStartCommand and the registered receiver run on the main thread, so
 * config and enabled are read and written there.
 */
package com.talleno.pushlib;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.talleno.pushlib.model.PushConfig;
import com.talleno.pushlib.model.PushMessage;

import cn.jpush.android.api.JPushInterface;

/**
 * The in-app push service (action com.talleno.service.PUSH). Request 1 starts it for the user in
 * extra config (a PushConfig; a request 1 without one keeps the user it has); request 2 turns
 * delivery on or off (a boolean in extra config). With a user and delivery on, each custom
 * message of the push channel (JPush) goes to the app's OEPushReceiver as a PushMessage in extra
 * pushData, action ACTION_MESSAGE.
 */
public class OEPushService extends Service {
    public static final String ACTION_MESSAGE = "com.talleno.pushlib.MESSAGE";

    private PushConfig config;
    /**
     * Delivery starts on, and only a request 2 turns it off; a user must still be set before
     * anything is forwarded.
     */
    private boolean enabled = true;

    private final BroadcastReceiver channelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Messages that arrive before any request 1 with a config, or while delivery is
            // disabled, are dropped rather than queued.
            if (config == null || !enabled) {
                return;
            }
            Intent message = new Intent(ACTION_MESSAGE);
            message.putExtra("pushData", new PushMessage(intent.getStringExtra(JPushInterface.EXTRA_TITLE),
                    intent.getStringExtra(JPushInterface.EXTRA_MESSAGE)));
            // Keeps the broadcast inside this app.
            message.setPackage(getPackageName());
            sendBroadcast(message);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(channelReceiver, new IntentFilter(JPushInterface.ACTION_MESSAGE_RECEIVED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService from API 26, so it goes to the foreground at once.
        startForeground(1, new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager())).build());
        // A null intent, as on a sticky restart, reads as request 0 and changes nothing. After the
        // process is killed, config is null again, so messages are dropped until a new request 1
        // arrives.
        int request = intent == null ? 0 : intent.getIntExtra("request", 0);
        if (request == 1 && intent.getSerializableExtra("config") != null) {
            config = (PushConfig) intent.getSerializableExtra("config");
        } else if (request == 2) {
            // Request 2 reuses the config extra as a boolean, and a missing extra means true.
            enabled = intent.getBooleanExtra("config", true);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as the
        // service.
        unregisterReceiver(channelReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

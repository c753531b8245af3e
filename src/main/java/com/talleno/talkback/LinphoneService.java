/*
 * Runs the SIP core for as long as the service lives. onCreate starts LinphoneManager and then
 * publishes the instance, and onStartCommand registers the account carried in its extras and shows
 * an ongoing notification. onDestroy cancels the notification, clears the instance and destroys
 * the core. The static instance is how the rest of the app reaches the running service.
 */
package com.talleno.talkback;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talleno.talkback.client.TalkbackClient;

import org.linphone.LinphoneManager;

/**
 * The intercom service: keeps the SIP core while it runs and registers the account it is started
 * with (extras phoneNum and host).
 */
public class LinphoneService extends Service {
    private static LinphoneService instance;

    public static boolean isReady() {
        // Reports ready only when both the service instance and the manager exist, so callers can
        // check this before using either one.
        return instance != null && LinphoneManager.getInstance() != null;
    }

    public static LinphoneService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LinphoneManager.createAndStart(this);
        // The instance is published after createAndStart returns, so a non-null instance means the
        // core was started.
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String phoneNum = intent == null ? null : intent.getStringExtra("phoneNum");
        // A sticky restart delivers a null intent, which registers nothing and shows no
        // notification, although onCreate has still started the core.
        if (phoneNum != null) {
            // The phone number serves as both the user name and the password.
            TalkbackClient.getInstance(this).register(phoneNum, phoneNum, intent.getStringExtra("host"),
                    intent.getIntExtra("type", 0));
            showNotify();
        }
        return START_STICKY;
    }

    /** Shows that the intercom is on line. */
    public void showNotify() {
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.sym_call_incoming)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setOngoing(true)
                .build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, notification);
    }

    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
        // The instance is cleared before the core is destroyed, so isReady turns false first.
        instance = null;
        LinphoneManager.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

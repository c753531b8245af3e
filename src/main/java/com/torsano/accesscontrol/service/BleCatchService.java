/*
 * Runs once per start: it shows the foreground notification, forwards an open request to
 * DeviceService and stops itself.
 */
package com.torsano.accesscontrol.service;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.torsano.accesscontrol.R;

/**
 * Takes the matches of BleDetector's background scan, started through its foreground-service
 * PendingIntent (API 26): goes to the foreground at once, hands the caught door to DeviceService's
 * one-tap open as an open no screen asked for (from_lock), and stops.
 */
@TargetApi(26)
public class BleCatchService extends Service {

    /**
     * Creates the channel before startForeground uses it; creating a channel that already exists
     * changes nothing, so every start can call this.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                new NotificationChannel("DoorService", "门禁服务", NotificationManager.IMPORTANCE_HIGH));
        // A service started as a foreground service must call startForeground soon after starting,
        // or Android stops it, so this comes first.
        startForeground(9999, new NotificationCompat.Builder(this, "DoorService")
                .setContentTitle(getText(R.string.app_name))
                .setContentText(getText(R.string.door_service_launched))
                .setSmallIcon(R.drawable.ic_oe_app)
                .build());
        Intent open = new Intent("com.torsano.accesscontrol.action.DIRE_EXECUTE");
        open.putExtra("execute_type", 1);
        open.putExtra("from_lock", true);
        // The package makes the intent explicit, as startService requires.
        open.setPackage(getPackageName());
        startService(open);
        // Stops only if no later start has arrived, and START_NOT_STICKY keeps the system from
        // restarting the service once it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

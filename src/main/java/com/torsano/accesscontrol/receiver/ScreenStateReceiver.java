/*
 * Tracks screen on and off broadcasts: each event goes to an optional listener, updates the flag
 * that isScreenOn reports, and then sends an in-package broadcast (screen on) or starts an
 * in-package activity (screen off). The owner must register it at runtime and set the listener.
 */
package com.torsano.accesscontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Listens the phone screen on and off events.
 *
 */

public class ScreenStateReceiver extends BroadcastReceiver {

    /**
     * Starts true, so isScreenOn reports on before the first broadcast arrives.
     */
    private boolean screenOn = true;
    private ScreenStateListener listener;

    public void setListener(ScreenStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // 开屏
            if (listener != null) {
                listener.onScreenOn();
            }
            Log.i("haha","OnePixelActivity screenOn");
            screenOn = true;
            Intent screenOnIntent = new Intent("com.torsano.accesscontrol.action.ACTION_SCREEN_ELEVATOR");
            screenOnIntent.setPackage(context.getPackageName());
            context.sendBroadcast(screenOnIntent);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // 锁屏
            if (listener != null) {
                listener.onScreenOff();
            }
            Log.i("haha","OnePixelActivity screenOff");
            Intent aliveIntent = new Intent("com.oecommuity.oeshop.activity.watchdog");
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
            aliveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            aliveIntent.setPackage(context.getPackageName());
            context.startActivity(aliveIntent);
            screenOn = false;
        }
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    public interface ScreenStateListener {

        void onScreenOn();

        void onScreenOff();

    }

}

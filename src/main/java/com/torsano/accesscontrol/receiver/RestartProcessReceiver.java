/*
 * Answers the broadcast by sending DeviceService the close action.
 */
package com.torsano.accesscontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Restarts the access process (restartProcess and the daily alarm): DeviceService is told to
 * close, which ends the process, and the system starts the sticky service again.
 */
public class RestartProcessReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent close = new Intent("com.torsano.accesscontrol.action.CLOSE");
        // Setting the package makes this action intent explicit; startService rejects implicit
        // intents on Android 5.0 and later.
        close.setPackage(context.getPackageName());
        context.startService(close);
    }
}

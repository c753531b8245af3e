/*
 * Stores the extras of every broadcast in VisitorState, keyed by action, so only the latest one
 * remains.
 */
package com.torsano.visitor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the latest scan result (the devices found) of the visitor module.
 */
public class ScanReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        VisitorState.save(context, intent);
    }
}

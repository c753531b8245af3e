/*
 * Saves each broadcast's extras into VisitorState under its action, replacing whatever that action
 * held before.
 */
package com.torsano.visitor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the latest bound device of the visitor module.
 */
public class BindDeviceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        VisitorState.save(context, intent);
    }
}

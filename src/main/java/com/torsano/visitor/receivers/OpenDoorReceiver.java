/*
 * Saves each broadcast to VisitorState, then shows its result extra as a toast if there is one.
 */
package com.torsano.visitor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Keeps the latest open-door result (visitor or access control) and shows it.
 */
public class OpenDoorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        VisitorState.save(context, intent);
        // The visitor's result comes under "result", the access control's (ResultNotifier) under
        // "extra_scan_message".
        Object result = intent.getExtras() == null ? null : intent.getExtras().get(
                intent.hasExtra("result") ? "result" : "extra_scan_message");
        // Nothing is shown when the intent has no extras or the chosen key holds null. Otherwise
        // String.valueOf prints an extra of any type.
        if (result != null) {
            Toast.makeText(context, String.valueOf(result), Toast.LENGTH_SHORT).show();
        }
    }
}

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
        Object result = intent.getExtras() == null ? null : intent.getExtras().get("result");
        if (result != null) {
            Toast.makeText(context, String.valueOf(result), Toast.LENGTH_SHORT).show();
        }
    }
}

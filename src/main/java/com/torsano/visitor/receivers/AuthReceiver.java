/*
 * A timeout broadcast clears the stored auth entry. Any other action is saved with its extras
 * under AUTH_CHANGED, so every non-timeout broadcast overwrites that one entry.
 */
package com.torsano.visitor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the visitor's authorisation: a change or a new computed time replaces it; a timeout
 * removes it.
 */
public class AuthReceiver extends BroadcastReceiver {
    static final String AUTH_CHANGED = "com.torsano.visitor.auth.chg_01_community";

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.torsano.visitor.auth.timeout_01_community".equals(intent.getAction())) {
            VisitorState.clear(context, AUTH_CHANGED);
            return;
        }
        // The intent is copied before its action is renamed, so the received intent is left
        // unchanged.
        VisitorState.save(context, new Intent(intent).setAction(AUTH_CHANGED));
    }
}

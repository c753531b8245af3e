/*
 * Flattens an intent's extras into "key=value;" text, in Bundle key order. The text is stored
 * under the intent's action in the private "visitor" preferences, and each save replaces the
 * previous text for that action. clear removes one action's entry.
 */
package com.torsano.visitor.receivers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * What the visitor receivers learn from their broadcasts, kept in the "visitor" preferences:
 * each action's extras as text, under the action's name.
 */
public final class VisitorState {
    private VisitorState() {
    }

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("visitor", Context.MODE_PRIVATE);
    }

    static void save(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        StringBuilder text = new StringBuilder();
        // An intent with no extras saves an empty string rather than removing the entry.
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(key).append('=').append(extras.get(key)).append(';');
            }
        }
        // apply writes in the background; readers of preferences see the new text at once.
        preferences(context).edit().putString(intent.getAction(), text.toString()).apply();
    }

    static void clear(Context context, String action) {
        preferences(context).edit().remove(action).apply();
    }
}

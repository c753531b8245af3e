/*
 * Registers and unregisters broadcast receivers on the application context held by
 * ReceiverManager, so a registration is not tied to any one activity.
 */
package com.torsano.visitor.util;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.torsano.visitor.ReceiverManager;

/**
 * Registers the visitor receivers on the application, so they live as long as the app.
 */
public class ReceiverRegistry {

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        ReceiverManager.getApplication().registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it makes a repeated or early unregister harmless.
        try {
            ReceiverManager.getApplication().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
}

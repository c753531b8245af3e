/*
 * Registers a receiver for ACTION_USER_PRESENT as soon as it is built and passes each broadcast to
 * the current Listener. setListener may be called at any time to set or swap the listener. release
 * clears the listener and unregisters the receiver, so it must be called once, before the context
 * goes away.
 */
package com.torsano.oeshop.component.talkback.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells the call screen when the user unlocks the device (ACTION_USER_PRESENT) until released.
 */
public class CallStateHelper {
    public interface Listener {
        void onUserPresent();
    }

    private final Context context;
    private Listener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before setListener or after release are dropped here.
            if (listener != null) {
                listener.onUserPresent();
            }
        }
    };

    public CallStateHelper(Context context) {
        this.context = context;
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
        context.unregisterReceiver(receiver);
    }
}

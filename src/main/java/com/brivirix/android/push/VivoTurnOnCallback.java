/*
 * Logs the turn-on state. On state 0, if VivoPushHelper holds a listener, it reads the
 * registration id from PushClient and reports it.
 */
package com.brivirix.android.push;

import android.content.Context;
import android.util.Log;

import com.brivirix.android.push.vivo.VivoPushHelper;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

/**
 * Once vivo push is on (state 0), reports its registration id to the listener.
 */
class VivoTurnOnCallback implements IPushActionListener {
    private final Context context;

    VivoTurnOnCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onStateChanged(int state) {
        Log.d("Push", "vivo turnOnPush: " + state);
        PushListener callback = VivoPushHelper.getCallback();
        if (state == 0 && callback != null) {
            // The id is read from the client at this moment and passed on unchecked.
            callback.onTokenReceived(context, PushClient.getInstance(context).getRegId());
        }
    }
}

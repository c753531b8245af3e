/*
 * Bound to the main looper, so onStart and onFinish run on the main thread whichever thread sends
 * the message.
 */
package com.callavex.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows a DH call's progress on the main thread: message 1 tells the listener the call started,
 * message 2 that it ended.
 */
public class DHProgressHandler extends Handler {
    private final DHSubscriberListener listener;

    public DHProgressHandler(DHSubscriberListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value is ignored.
        if (msg.what == 1) {
            listener.onStart();
        } else if (msg.what == 2) {
            listener.onFinish();
        }
    }
}

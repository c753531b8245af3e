package com.talleno.call.receiver;

import com.talleno.call.models.CallMessage;

/**
 * Call push state shared with the call screens: the call waiting to be shown, the latest face
 * image ("callId-:-image"), whether a call screen is up, and a listener told when a call ends.
 */
public class CallMessageReceiver {
    public interface Listener {
        void onCallFinished();
    }

    public static volatile Listener listener;
    public static volatile boolean isCalling = false;
    public static volatile String latestFaceImage;
    private static volatile CallMessage pendingCall;

    public static void setListener(Listener callListener) {
        listener = callListener;
    }

    public static void setPendingCall(CallMessage message) {
        pendingCall = message;
    }
}

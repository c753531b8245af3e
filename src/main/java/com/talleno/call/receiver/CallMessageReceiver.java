/*
 * Turns a call push broadcast into a call screen. It parses the JSON in the content extra, picks a
 * screen by typeC, and starts that screen in a new task inside this app's package. The static
 * fields hold state that the screens and this receiver share across broadcasts, and they are
 * volatile so each thread sees the latest write.
 */
package com.talleno.call.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talleno.call.models.CallMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the call screens for a call push (com.torsano.oeshop.push.third.CALL, sent by
 * PushCallHelper with the push's JSON under content), and keeps the call push state shared with
 * those screens: the call waiting to be shown, the latest face image ("callId-:-image"), whether a
 * call screen is up, and a listener told when a call ends.
 */
public class CallMessageReceiver extends BroadcastReceiver {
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

    @Override
    public void onReceive(Context context, Intent intent) {
        JSONObject push;
        try {
            // String.valueOf turns a missing content extra into the text null, which does not
            // parse as an object, so a push without content is dropped like any malformed one.
            push = new JSONObject(String.valueOf(intent.getStringExtra("content")));
        } catch (JSONException e) {
            return;
        }
        String callId = push.optString("callId");
        // Defaults to null rather than an empty string, so the isEmpty check below and the screens
        // can tell when the image is absent.
        String image = push.optString("image", null);
        // A typeC in the JSON wins, and the intent's typeC extra is the fallback; without either,
        // 0 matches no branch and the method returns.
        int typeC = push.optInt("typeC", intent.getIntExtra("typeC", 0));
        Intent screen;
        if (typeC == 4517) {
            // This receiver sets isCalling and never clears it, so while it stays true every later
            // 4517 push becomes a local broadcast instead of a second screen.
            if (isCalling) {
                // A still of the door unit for the call already on screen.
                context.sendBroadcast(new Intent("com.talleno.push.calling.local").setPackage(context.getPackageName())
                        .putExtra("callId", callId).putExtra("image", image));
                return;
            }
            isCalling = true;
            screen = new Intent("com.torsano.oeshop.component.talkback.outCallActivity")
                    .putExtra("callAccount", push.optString("callAccount")).putExtra("callId", callId)
                    .putExtra("VideoEnabled", push.optBoolean("VideoEnabled", true));
        } else if (typeC == 4529 || typeC == 4532) {
            CallMessage message = new CallMessage(callId, push.optString("address"), image, push.optString("desc"));
            setPendingCall(message);
            if (!TextUtils.isEmpty(image)) {
                // Example: callId 42 with image abc stores 42-:-abc. A null or empty image leaves
                // the previous call's value in place.
                latestFaceImage = callId + "-:-" + image;
            }
            // 4529: the door asks, with the visitor's face (DoorAskActivity); 4532: the door rings
            // (DoorRingActivity).
            screen = new Intent().setClassName(context, "com.torsano.oeshop.component.talkback."
                    + (typeC == 4529 ? "DoorAskActivity" : "DoorRingActivity")).putExtra("data", message);
        } else {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity, and
        // setPackage keeps the implicit 4517 action from resolving to another app's activity.
        context.startActivity(screen.setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

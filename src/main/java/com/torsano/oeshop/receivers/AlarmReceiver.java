/*
 * On each broadcast, logs the state of the current Linphone call, or "none", and changes nothing.
 */
package com.torsano.oeshop.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * The call screen's timer (action com.torsano.oeshop.component.talkback.incall.get.state): reads
 * the state of the call in progress.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Null once LinphoneManager is destroyed; it is checked before the current call is
        // requested, and a missing call also logs "none".
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        LinphoneCall call = lc == null ? null : lc.getCurrentCall();
        Log.d("AlarmReceiver", "in call state: " + (call == null ? "none" : call.getState()));
    }
}

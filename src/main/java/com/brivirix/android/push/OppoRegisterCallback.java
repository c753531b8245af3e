/*
 * Logs every OPPO registration result. On success, if OppoPushHelper holds a listener, it hands
 * the register id to that listener with the stored context.
 */
package com.brivirix.android.push;

import android.content.Context;
import android.util.Log;

import com.brivirix.android.push.oppo.OppoPushHelper;
import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * Reports the OPPO register id to the listener when registration succeeds (code 0).
 */
class OppoRegisterCallback implements ICallBackResultService {
    private final Context context;

    OppoRegisterCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onRegister(int responseCode, String registerID) {
        Log.d("Push", "oppo onRegister: " + responseCode);
        PushListener callback = OppoPushHelper.getCallback();
        // On failure or with no listener set, the id is dropped and not kept for later.
        if (responseCode == 0 && callback != null) {
            callback.onTokenReceived(context, registerID);
        }
    }
}

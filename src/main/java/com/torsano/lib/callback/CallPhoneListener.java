/*
 * Relays the telephony off-hook state to one LifecycleCallback as onStop2; setCallback picks the
 * receiver and can be called again to replace it.
 */
package com.torsano.lib.callback;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 电话状态监听: a phone call taken during a page's own call stops that page (onStop2).
 */
public class CallPhoneListener extends PhoneStateListener {
    private LifecycleCallback callback;

    public void setCallback(LifecycleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // Ringing and idle states are ignored, and with no callback set nothing happens.
        if (state == TelephonyManager.CALL_STATE_OFFHOOK && callback != null) {
            callback.onStop2();
        }
    }
}

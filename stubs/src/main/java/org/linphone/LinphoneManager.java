// Stand-in for Linphone's manager (org.linphone.LinphoneManager): holds the one core while the
// talkback service runs, places outgoing calls and stops the ringing.
package org.linphone;

import android.content.Context;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public class LinphoneManager {
    private static LinphoneManager instance;

    final Context context;
    private final LinphoneCore lc = new LinphoneCore();

    private LinphoneManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LinphoneManager createAndStart(Context context) {
        if (instance == null) {
            instance = new LinphoneManager(context);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.lc.terminateAllCalls();
            instance = null;
        }
    }

    /**
     * Gives null before createAndStart and after destroy, as does getLc; in Linphone both throw a
     * RuntimeException then.
     */
    public static synchronized LinphoneManager getInstance() {
        return instance;
    }

    public static synchronized LinphoneCore getLc() {
        return instance == null ? null : instance.lc;
    }

    public static LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        return getLc();
    }

    public void newOutgoingCall(String to, String displayName) {
        lc.invite(to, displayName, LinphonePreferences.instance().shouldInitiateVideoCall());
    }

    public void stopRinging() {
        // The stand-in core plays no ring tone of its own.
    }

    public boolean getStreamsRunningFlag() {
        LinphoneCall call = lc.getCurrentCall();
        return call != null && call.getState() == LinphoneCall.State.StreamsRunning;
    }
}

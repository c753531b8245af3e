// Stand-in for Linphone's SIP core (org.linphone.core.LinphoneCore). No SIP or media: it keeps the
// call, speaker and microphone state and posts the call state changes to the listeners on the main
// thread, the way the core does. A door unit picks up when its account is among onlinePeers.
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class LinphoneCore {
    /** SIP accounts of the door units that are on line and answer a call. */
    public static final Set<String> onlinePeers = new CopyOnWriteArraySet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LinphoneCoreListenerBase> listeners = new CopyOnWriteArrayList<>();
    private LinphoneCall currentCall;
    private boolean speakerEnabled;
    private boolean micMuted;
    private Object videoWindow;

    public void addListener(LinphoneCoreListenerBase listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LinphoneCoreListenerBase listener) {
        listeners.remove(listener);
    }

    /**
     * Only kept; Linphone draws the remote video into this window.
     */
    public void setVideoWindow(Object window) {
        videoWindow = window;
    }

    public LinphoneCall getCurrentCall() {
        return currentCall;
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    /**
     * Speaker and microphone are flags only here; Linphone reroutes and mutes the call audio.
     */
    public void enableSpeaker(boolean enabled) {
        speakerEnabled = enabled;
    }

    public void muteMic(boolean muted) {
        micMuted = muted;
    }

    public void sendDtmf(char digit) {
        if (currentCall != null) {
            currentCall.sendDtmf(digit);
        }
    }

    /**
     * Takes the display name and video flag here; Linphone's invite takes only the address, with
     * video set through call params.
     */
    public LinphoneCall invite(String to, String displayName, boolean video) {
        LinphoneCall call = new LinphoneCall(new LinphoneAddress(to, displayName), video);
        currentCall = call;
        post(call, LinphoneCall.State.OutgoingInit);
        post(call, LinphoneCall.State.OutgoingProgress);
        post(call, LinphoneCall.State.OutgoingRinging);
        if (onlinePeers.contains(to)) {
            post(call, LinphoneCall.State.Connected);
            post(call, LinphoneCall.State.StreamsRunning);
        }
        return call;
    }

    public void updateCall(LinphoneCall call, LinphoneCallParams params) {
        call.params = new LinphoneCallParams(params.getVideoEnabled());
        post(call, LinphoneCall.State.StreamsRunning);
    }

    public void terminateAllCalls() {
        LinphoneCall call = currentCall;
        if (call != null) {
            currentCall = null;
            post(call, LinphoneCall.State.CallEnd);
            post(call, LinphoneCall.State.CallReleased);
        }
    }

    private void post(final LinphoneCall call, final LinphoneCall.State state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (call.state == LinphoneCall.State.CallReleased) {
                    return;
                }
                call.state = state;
                for (LinphoneCoreListenerBase listener : listeners) {
                    listener.callState(LinphoneCore.this, call, state, state.name());
                }
            }
        });
    }
}

// Stand-in for Linphone's call (org.linphone.core.LinphoneCall): its state, parameters, peer, DTMF
// sent and snapshots of the (stand-in) video.
package org.linphone.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.FileOutputStream;
import java.io.IOException;

public class LinphoneCall {
    public enum State {
        OutgoingInit, OutgoingProgress, OutgoingRinging, Connected, StreamsRunning, CallEnd, CallReleased
    }

    State state = State.OutgoingInit;
    LinphoneCallParams params;
    private final LinphoneAddress remoteAddress;
    private final StringBuilder dtmfs = new StringBuilder();

    LinphoneCall(LinphoneAddress remoteAddress, boolean video) {
        this.remoteAddress = remoteAddress;
        this.params = new LinphoneCallParams(video);
    }

    public State getState() {
        return state;
    }

    public LinphoneCallParams getCurrentParamsCopy() {
        return new LinphoneCallParams(params.getVideoEnabled());
    }

    public LinphoneAddress getRemoteAddress() {
        return remoteAddress;
    }

    void sendDtmf(char digit) {
        dtmfs.append(digit);
    }

    /** The DTMF digits the peer has received in this call, in order. */
    public String getDtmfsSent() {
        return dtmfs.toString();
    }

    /** Writes the current remote frame (a plain frame here) as a JPEG file. */
    public void takeSnapshot(String path) {
        if (state != State.StreamsRunning || !params.getVideoEnabled()) {
            return;
        }
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(path)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            android.util.Log.w("Linphone", e);
        }
    }
}

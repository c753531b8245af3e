// Stand-in for Linphone's call parameters (org.linphone.core.LinphoneCallParams): whether video is on.
package org.linphone.core;

public class LinphoneCallParams {
    private boolean videoEnabled;

    public LinphoneCallParams(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public boolean getVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }
}

// Stand-in for Linphone's listener base class (org.linphone.core.LinphoneCoreListenerBase): call state events.
package org.linphone.core;

public class LinphoneCoreListenerBase {
    public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
    }
}

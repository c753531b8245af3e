// Stand-in for Linphone's preferences (org.linphone.LinphonePreferences): the SIP accounts, the
// default one and whether calls start with video.
package org.linphone;

import java.util.ArrayList;
import java.util.List;

public class LinphonePreferences {
    private static final LinphonePreferences instance = new LinphonePreferences();

    /** Each account: user name, password, domain, display name. */
    private final List<String[]> accounts = new ArrayList<>();
    private int defaultAccount;
    private boolean initiateVideoCall = true;

    public static LinphonePreferences instance() {
        return instance;
    }

    /** Adds the account, or replaces the one of the same user name. */
    public void addAccount(String userName, String password, String domain) {
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i)[0].equals(userName)) {
                accounts.remove(i);
            }
        }
        accounts.add(new String[] {userName, password, domain, userName});
    }

    /**
     * Only stores the index, which is never read here; Linphone makes that account the core's
     * default proxy config.
     */
    public void setDefaultAccount(int index) {
        defaultAccount = index;
    }

    public void setAccountDisplayName(int index, String displayName) {
        if (index < accounts.size()) {
            accounts.get(index)[3] = displayName;
        }
    }

    public void setInitiateVideoCall(boolean initiate) {
        initiateVideoCall = initiate;
    }

    public boolean shouldInitiateVideoCall() {
        return initiateVideoCall;
    }
}

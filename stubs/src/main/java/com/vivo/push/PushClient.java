// Stand-in for the vivo push client: registration id and alias kept in memory.
package com.vivo.push;

import android.content.Context;

import java.util.UUID;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();
    private boolean initialised;
    private String regId;
    private String alias;

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isSupport() {
        return true;
    }

    public void initialize() {
        initialised = true;
    }

    /** State 0 and a registration id once initialised; 101 before. */
    public void turnOnPush(IPushActionListener listener) {
        if (!initialised) {
            listener.onStateChanged(101);
            return;
        }
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        listener.onStateChanged(0);
    }

    /** Needs a registration id: state 0 when bound, 101 before push is turned on. */
    public void bindAlias(String alias, IPushActionListener listener) {
        if (regId == null) {
            listener.onStateChanged(101);
            return;
        }
        this.alias = alias;
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return regId;
    }

    public String getAlias() {
        return alias;
    }
}

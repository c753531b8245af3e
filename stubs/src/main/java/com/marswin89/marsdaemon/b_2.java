package com.marswin89.marsdaemon;

import android.content.Context;

/**
 * Stand-in for the MarsDaemon keep-alive library's configuration (no registry serves it): it
 * holds the app's listener (b_3) and, when the app attaches it, reports the persistent process
 * as started. No second daemon process is spawned here.
 */
public class b_2 {
    /** The daemon listener: a(Context) persistent process started, b(Context) daemon assistant started, a() watched daemon died. */
    public interface b_3 {
        void a(Context context);

        void b(Context context);

        void a();
    }

    private final b_3 listener;

    public b_2(b_3 listener) {
        this.listener = listener;
    }

    /** Attaches the daemon to the app's process. */
    public void a(Context base) {
        listener.a(base);
    }
}

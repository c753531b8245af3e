/*
 * Implements the three callbacks of b_2.b_3 with empty bodies, holding the App passed in at
 * construction.
 */
package com.torsano.oeshop;

import android.content.Context;

import com.marswin89.marsdaemon.b_2;

class DaemonCallback implements b_2.b_3 {

    final App app;

    DaemonCallback(App app) {
        this.app = app;
    }

    @Override
    public void a() {

    }

    @Override
    public void a(Context context) {
    }

    @Override
    public void b(Context context) {

    }
}

/*
 * Writes the Account and torsano preferences a signed-in resident has, with commit() so they are
 * on disk before any screen reads them. It also clears HelperModule.cloudClient, so no client
 * cached by an earlier test outlives the new session.
 */
package com.torsano.oeshop.component.talkback;

import android.content.Context;

import com.torsano.oeshop.di.HelperModule;

/** Signs a resident in, the way the app keeps the session: account and cloud preferences. */
final class TalkbackSession {
    static final String TEL = "13800000001";
    static final String XID = "xid-1";

    private TalkbackSession() {
    }

    static void signIn(Context context) {
        HelperModule.cloudClient = null;
        context.getSharedPreferences("Account", Context.MODE_PRIVATE).edit()
                .putString("userId", "u-1").putString("tel", TEL).commit();
        context.getSharedPreferences("torsano", Context.MODE_PRIVATE).edit()
                .putString("xid", XID).putString("userToken", "token-1").putString("communityId", "c-1")
                .putString("unit", "{\"unitId\":\"0102\"}").commit();
    }
}

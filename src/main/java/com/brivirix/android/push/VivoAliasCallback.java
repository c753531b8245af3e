/*
 * Only logs the alias-binding state under tag Push; no listener is told.
 */
package com.brivirix.android.push;

import android.util.Log;

import com.vivo.push.IPushActionListener;

/**
 * Logs the result of binding the vivo alias (state 0 is success).
 */
class VivoAliasCallback implements IPushActionListener {
    @Override
    public void onStateChanged(int state) {
        Log.d("Push", "vivo bindAlias: " + state);
    }
}

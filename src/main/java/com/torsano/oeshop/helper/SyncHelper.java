/*
 * Keeps only the application context of whatever context it is given, so no activity is held.
 */
package com.torsano.oeshop.helper;

import android.content.Context;

/**
 * 数据同步, provided by HelperModule.
 */
public class SyncHelper {
    private final Context context;

    public SyncHelper(Context context) {
        this.context = context.getApplicationContext();
    }
}

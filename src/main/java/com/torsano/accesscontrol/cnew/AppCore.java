/*
 * A lazily created, process-wide singleton that holds the application context, plus a lazily
 * created Handler on the main looper. Door tasks post main-thread work to that handler and forward
 * door records to AccessManager through uploadDoorRecord.
 */
package com.torsano.accesscontrol.cnew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torsano.accesscontrol.AccessManager;
import com.torsano.accesscontrol.model.AccessInfo;

/**
 * What the door tasks reach of the app: the main-thread handler and the record upload.
 */
public class AppCore {
    private static AppCore instance;
    /**
     * Static and separate from the instance, so getHandler works even before getInstance has been
     * called.
     */
    private static Handler handler;

    private final Context context;

    private AppCore(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context fixes the instance, and the contexts of later callers are
     * ignored.
     */
    public static synchronized AppCore getInstance(Context context) {
        if (instance == null) {
            instance = new AppCore(context);
        }
        return instance;
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void uploadDoorRecord(int mode, AccessInfo info) {
        AccessManager.getInstance(context).uploadDoorRecord(mode, info);
    }
}

/*
 * Opens the greenDAO file torsano.db when built, creating it if needed, and keeps one DaoSession
 * over its writable connection for the object's lifetime.
 */
package com.torsano.oeshop.helper;

import android.content.Context;

import com.torsano.greendao.DaoMaster;
import com.torsano.greendao.DaoSession;

/**
 * The app's greenDAO database (torsano.db) and its session.
 */
public class AppDatabase {
    private final DaoSession daoSession;

    public AppDatabase(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, "torsano.db");
        // getWritableDb runs on the calling thread, so constructing this does disk work.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}

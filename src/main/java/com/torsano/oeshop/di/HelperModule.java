/*
 * Supplies shared helpers: the CloudClient and AppDatabase live in public static fields and are
 * created on first request from the application context, while PushUpdateHelper and SyncHelper are
 * registered through BaseModule's reference lookup.
 */
package com.torsano.oeshop.di;

import android.content.Context;

import com.google.gson.Gson;
import com.torsano.cbase.http.BaseModule;
import com.torsano.oeshop.common.tools.PushUpdateHelper;
import com.torsano.oeshop.data.PushSettings;
import com.torsano.oeshop.helper.AppDatabase;
import com.torsano.oeshop.helper.CloudClient;
import com.torsano.oeshop.helper.SyncHelper;
import com.torsano.oeshop.reactnative.api.ReactNativeApi;
import com.torsano.oeshop.repository.PushRecordRepository;

public class HelperModule extends BaseModule {

    CloudClient provideCloudClient(Context context) {
        return getCloudClient(context);
    }


    public static CloudClient cloudClient;
    public static AppDatabase dbHelper;

    public static CloudClient getCloudClient(Context context){
        if(null == cloudClient){
            // Uses the application context, so the client never holds an Activity even when one is
            // passed in.
            cloudClient = new CloudClient(context.getApplicationContext());
        }
        return cloudClient;
    }

    public static AppDatabase getDbHelper(Context context){
        if(null == dbHelper){
            dbHelper = new AppDatabase(context.getApplicationContext());
        }
        return dbHelper;
    }

    /**
     * Delegates to the static getter, so injected and static callers get the same AppDatabase.
     */
    public AppDatabase provideDbHelper(Context context) {
        return getDbHelper(context);
    }

    public ReactNativeApi createReactNativeApi(Gson gson){
        return ReactNativeApi.create(gson);
    }

    /**
     * If a helper is already registered, the settings and repository passed here are ignored and
     * the existing one is returned.
     */
    PushUpdateHelper providePushUpdateHelper(Context context, PushSettings pushSettings, PushRecordRepository pushRecordRepository){
        PushUpdateHelper helper = getReferenceInstance(PushUpdateHelper.class);
        if (helper == null) {
            helper = new PushUpdateHelper(context,pushSettings,pushRecordRepository);
            weakReferenceInstance(helper, PushUpdateHelper.class);
        }

        return helper;
    }
    SyncHelper provideSyncHelper(Context context){
        SyncHelper helper = getReferenceInstance(SyncHelper.class);
        if (helper == null) {
            helper = new SyncHelper(context);
            weakReferenceInstance(helper, SyncHelper.class);
        }

        return helper;
    }
}

package com.torsano.oeshop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.marswin89.marsdaemon.b_2;
import com.torsano.visitor.ReceiverManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The application: keeps the list of live activities (through App$1) and sets up the app's parts.
 */
public class App extends Application {
    public static boolean isChinese;

    private static App instance;

    private final List<Activity> activities = new ArrayList<>();

    private Activity resumedActivity;

    private int startedCount;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        new b_2(new DaemonCallback(this)).a(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        isChinese = Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
        registerActivityLifecycleCallbacks(new App$1(this));
        ReceiverManager.initialize(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    static List<Activity> getActivities(App app) {
        return app.activities;
    }

    static void handleActivityStarted(App app) {
        app.startedCount++;
    }

    static void handleActivityResumed(App app, Activity activity) {
        app.resumedActivity = activity;
    }

    static void handleActivityStopped(App app) {
        app.startedCount--;
    }
}

/*
 * Sets up the application's parts at start and tracks whether any page is in front. onCreate
 * initialises the base class, stores the instance and builds the dependency component, then starts
 * receivers, services, push and the device SDKs. Activity events reach the static handle methods,
 * which count started pages and tell registered LifecycleCallbacks when that count leaves or
 * returns to zero.
 */
package com.torsano.oeshop;

import android.app.Activity;
import android.content.Context;

import com.belvilix.impl.DoorbellApiImpl;
import com.solrinor.application.CloudApplication;
import com.marswin89.marsdaemon.b_2;
import com.torsano.cbase.module.AppModule;
import com.torsano.cnetwork.AppContext;
import com.torsano.lib.callback.LifecycleCallback;
import com.torsano.oeshop.di.AppComponent;
import com.torsano.oeshop.di.AppComponentImpl;
import com.torsano.router.ContextHolder;
import com.torsano.visitor.ReceiverManager;
import com.brivirix.android.push.PushManager;
import com.torsano.oeshop.helper.ServiceStarter;
import com.torsano.oeshop.helper.ThirdPushListener;
import com.zenlavex.homemate.api.ZenlavexApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The application: keeps the list of live activities (through App$1) and sets up the app's parts.
 */
public class App extends CloudApplication {
    /**
     * Set in onCreate and true for any Chinese locale, regional variants included, because only
     * the language code is compared.
     */
    public static boolean isChinese;

    private static App instance;

    private static AppComponent appComponent;

    /**
     * Callbacks are notified from a copy of this list, so one may remove itself while being
     * notified. Adding the same callback twice notifies it twice.
     */
    private final List<LifecycleCallback> lifecycleCallbacks = new ArrayList<>();

    private final List<Activity> activities = new ArrayList<>();

    private Activity resumedActivity;

    /**
     * Number of activities that have started but not yet stopped.
     */
    private int startedCount;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, with the base context that super has just attached.
        new b_2(new DaemonCallback(this)).a(base);
    }

    @Override
    public void onCreate() {
        initialize();
        // Assigned after initialize, so code reached from initialize sees getInstance return null
        // and getContext throw.
        instance = this;
        AppContext.setContext(this);
        ContextHolder.setContext(this);
        appComponent = AppComponentImpl.builder().appModule(new AppModule(this)).build();
        isChinese = Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
        registerActivityLifecycleCallbacks(new App$1(this));
        ReceiverManager.initialize(this);
        ServiceStarter.startServices(this);
        PushManager.register(this, false, new ThirdPushListener());
        new DoorbellApiImpl(this).initP2P(this);
        ZenlavexApi.initHomeMateSDK(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * The callback hears when the app comes to the front (onStart2), goes to the back (onStop2)
     * and ends (onDestroy2).
     */
    public void addLifecycleCallback(LifecycleCallback callback) {
        lifecycleCallbacks.add(callback);
    }

    public void removeLifecycleCallback(LifecycleCallback callback) {
        lifecycleCallbacks.remove(callback);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (LifecycleCallback callback : new ArrayList<>(lifecycleCallbacks)) {
            callback.onDestroy2();
        }
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    static List<Activity> getActivities(App app) {
        return app.activities;
    }

    static void handleActivityStarted(App app) {
        // Only the move from 0 notifies. For example, page A starts (0 to 1, onStart2), B starts
        // (1 to 2), A stops (2 to 1) and B stops (1 to 0, onStop2 below).
        if (app.startedCount++ == 0) {
            for (LifecycleCallback callback : new ArrayList<>(app.lifecycleCallbacks)) {
                callback.onStart2();
            }
        }
    }

    static void handleActivityResumed(App app, Activity activity) {
        app.resumedActivity = activity;
    }

    static void handleActivityStopped(App app) {
        // Decrements before comparing, so the last stop brings the count back to 0 and fires
        // onStop2 once.
        if (--app.startedCount == 0) {
            for (LifecycleCallback callback : new ArrayList<>(app.lifecycleCallbacks)) {
                callback.onStop2();
            }
        }
    }
}

/*
 * Tracks the app's activities for App through the platform's lifecycle callbacks: each created
 * activity is added to the collection App.getActivities returns and removed again when it is
 * destroyed. Create, start, stop and destroy are also passed to the ActivityActionHandle singleton
 * before App's own handling runs, and start, resume and stop go on to App's static handlers. Pause
 * and saving instance state do nothing.
 */
package com.torsano.oeshop;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.torsano.oeshop.common.tools.statistic.ActivityActionHandle;

class App$1 implements Application.ActivityLifecycleCallbacks {
    final App app;
    App$1(App app) {
        this.app = app;
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityActionHandle.getInstance().onActivityCreate(activity);
        App.getActivities(app).add(activity);
    }
    @Override
    public void onActivityStarted(Activity activity) {
        ActivityActionHandle.getInstance().onActivityStart(activity);
        App.handleActivityStarted(app);
    }
    @Override
    public void onActivityResumed(Activity activity) {
        App.handleActivityResumed(app, activity);
    }
    @Override
    public void onActivityPaused(Activity activity) {
    }
    @Override
    public void onActivityStopped(Activity activity) {
        ActivityActionHandle.getInstance().onActivityStop(activity);
        App.handleActivityStopped(app);
    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityActionHandle.getInstance().onActivityDestroyed(activity);
        App.getActivities(app).remove(activity);
    }
}

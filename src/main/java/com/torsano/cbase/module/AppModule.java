/*
 * Holds the Application for subclasses of the weak-reference base and returns it both as an
 * Application and as a plain Context; the no-argument constructor leaves it null.
 */
package com.torsano.cbase.module;

import android.app.Application;
import android.content.Context;

import com.torsano.cbase.http.BaseModule;

public class AppModule extends BaseModule {

    private Application application;

    public AppModule() {
    }

    public AppModule(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }
}

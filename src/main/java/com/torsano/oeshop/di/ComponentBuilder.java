/*
 * Collects the five modules an AppComponent needs and builds it: optional setters store modules
 * from the caller, and build fills each one still unset with a fresh default before handing the
 * builder itself to AppComponentImpl.
 */
package com.torsano.oeshop.di;

import com.torsano.cbase.module.AppModule;
import com.torsano.cnetwork.provider.HttpClientFactory;
import dagger.internal.Preconditions;

public final class ComponentBuilder {
    /**
     * Made by AppComponentImpl.builder(), which reads the modules set here.
     */
    ComponentBuilder() {
    }

    /**
     * Defaults are written back into the fields, so calling build twice yields two components that
     * share the same module instances.
     */
    public AppComponent build() {
        if (appModule == null) {
            appModule = new AppModule();
        }
        if (httpClientFactory == null) {
            httpClientFactory = new HttpClientFactory();
        }
        if (serviceModule == null) {
            serviceModule = new ServiceModule();
        }
        if (helperModule == null) {
            helperModule = new HelperModule();
        }
        if (daoModule == null) {
            daoModule = new DaoModule();
        }
        return new AppComponentImpl(this);
    }

    /**
     * Package-private so AppComponentImpl can read it; null until a setter or build assigns it.
     */
    AppModule appModule;

    HttpClientFactory httpClientFactory;

    ServiceModule serviceModule;

    HelperModule helperModule;

    DaoModule daoModule;

    public ComponentBuilder appModule(AppModule appModule) {
        // checkNotNull throws NullPointerException on null, so a module can't be reset to null to
        // get a default; each setter returns this for chaining.
        this.appModule = Preconditions.checkNotNull(appModule);
        return this;
    }

    public ComponentBuilder helperModule(HelperModule helperModule) {
        this.helperModule = Preconditions.checkNotNull(helperModule);
        return this;
    }

    public ComponentBuilder serviceModule(ServiceModule serviceModule) {
        this.serviceModule = Preconditions.checkNotNull(serviceModule);
        return this;
    }

    public ComponentBuilder daoModule(DaoModule daoModule) {
        this.daoModule = Preconditions.checkNotNull(daoModule);
        return this;
    }

    public ComponentBuilder httpClientFactory(HttpClientFactory httpClientFactory) {
        this.httpClientFactory = Preconditions.checkNotNull(httpClientFactory);
        return this;
    }
}

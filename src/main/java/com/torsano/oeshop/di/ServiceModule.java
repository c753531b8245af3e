package com.torsano.oeshop.di;

import com.torsano.cbase.http.BaseModule;

/**
 * The component's module for the app's services.
 */
public class ServiceModule extends BaseModule {
}

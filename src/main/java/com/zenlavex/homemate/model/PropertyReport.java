/*
 * Lazily creates a singleton that registers itself once with ReportDispatcher and reposts each
 * OOReportEvent it receives on EventBus2, so app code subscribes there rather than to the
 * dispatcher.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.core.EventBus2;
import com.zenlavex.homemate.event.OOReportEvent;

/**
 * Hands each device report on to the app through EventBus2.
 */
public class PropertyReport implements ReportListener {
    private static PropertyReport instance;

    private PropertyReport() {
    }

    /**
     * Synchronized so two first calls cannot create two instances and register twice; the context
     * is used only on that first call.
     */
    public static synchronized PropertyReport getInstance(Context context) {
        if (instance == null) {
            instance = new PropertyReport();
            ReportDispatcher.getInstance(context).addReportListener(instance);
        }
        return instance;
    }

    @Override
    public void onReport(OOReportEvent reportEvent) {
        EventBus2.getInstance().post(reportEvent);
    }
}

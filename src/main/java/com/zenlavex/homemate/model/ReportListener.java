/*
 * PropertyReport implements this and registers through ReportDispatcher.addReportListener to
 * receive each OOReportEvent.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.event.OOReportEvent;

/**
 * Receives the reports that ReportDispatcher hands on.
 */
public interface ReportListener {
    void onReport(OOReportEvent reportEvent);
}

/*
 * Adds nothing to BaseEvent; its own type lets subscribers pick out reports.
 */
package com.zenlavex.homemate.event;

import org.json.JSONObject;

/**
 * A report (cmd 53) that the server or a gateway sends on its own.
 */
public class OOReportEvent extends BaseEvent {
    public OOReportEvent(JSONObject payload) {
        super(payload);
    }
}

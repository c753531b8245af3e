/*
 * Carries the serials and user id given to its setters; both fields stay null until set.
 */
package com.belvilix.api;

import com.torsano.cbase.http.BaseRequest;

/**
 * Request body for getAIoTGateway: the device serials to look up for this AIoT user.
 */
public class RequesGatway extends BaseRequest {
    String[] deviceSns;
    String userId;

    public void setDeviceSns(String[] deviceSns) {
        this.deviceSns = deviceSns;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

/*
 * Request body for getDevDetail. Callers fill the three fields through the setters before passing
 * the object to GwellService, and the converter factory serializes them into the POST body.
 */
package com.belvilix.api;

import com.torsano.cbase.http.BaseRequest;

public class RequesDeviceDetail extends BaseRequest {
    String userId;
    String familyGroup;
    String deviceId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFamilyGroup() {
        return familyGroup;
    }

    public void setFamilyGroup(String familyGroup) {
        this.familyGroup = familyGroup;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}

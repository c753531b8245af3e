/*
 * Response model for getAIoTGateway; the converter fills the remoteZLLs list, and callers read it
 * through the getter.
 */
package com.belvilix.api;

import com.torsano.cbase.http.BaseModel;

import java.util.List;

public class RemoteZLLs extends BaseModel {

    List<AiotGateWayBean> remoteZLLs;

    public List<AiotGateWayBean> getRemoteZLLs() {
        return remoteZLLs;
    }

    public void setRemoteZLLs(List<AiotGateWayBean> remoteZLLs) {
        this.remoteZLLs = remoteZLLs;
    }
}

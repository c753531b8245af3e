/*
 * One gateway entry inside the remoteZLLs list returned by getAIoTGateway.
 */
package com.belvilix.api;

import com.torsano.cbase.http.BaseModel;

public class AiotGateWayBean extends BaseModel {
    public String gatewayId;
    public String gatewayName;
    public String sn;
    public String userId;
    public String userPhone;
}

/*
 * Response model for getDevDetail; its public fields are filled from the reply's gateway, device
 * and group values.
 */
package com.belvilix.api;

import com.torsano.cbase.http.BaseModel;

public class AiotDeviceDetailBean extends BaseModel {
    public String gatewayId;
    public String deviceId;
    public String groupId;
    public String groupName;
    public String deviceName;
    public String deviceTypeName;
    public String description;
    public String deviceType;
}

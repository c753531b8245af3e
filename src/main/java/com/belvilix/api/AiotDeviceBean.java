/*
 * Response model for getGroupInfoByDeviceId, holding the group, room and user fields returned for
 * one device.
 */
package com.belvilix.api;

import com.torsano.cbase.http.BaseModel;

public class AiotDeviceBean extends BaseModel {
    public String communityId;
    public String groupId;
    public String room;
    public String userId;
    public int agreeProtocol;
    public int runningStatus;
}

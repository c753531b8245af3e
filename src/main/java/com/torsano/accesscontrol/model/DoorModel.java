/*
 * Public fields carry the command's details; step is read by ActionFactory.command, where 1 on a
 * type-4 config selects command 9.
 */
package com.torsano.accesscontrol.model;

/**
 * A one-off device command (park lock, lift, parking, door by MAC code) sent to DeviceService.
 */
public class DoorModel extends AccessConfig {
    public String lockId;
    public int step;
    public String macCode;
    public String authCode;
    public String deviceCode;
    public String communityCode;
    public String buildingCode;
    public String phone;
}

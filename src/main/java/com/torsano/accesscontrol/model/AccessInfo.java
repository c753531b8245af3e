/*
 * Holds one access attempt's details as plain fields. RecordManager turns a batch of these into
 * the JSON it uploads, and AccessRecordWrapper copies one through the protected constructor to add
 * a letter box. Gson reads fields directly, so fields that only have a setter here still reach the
 * upload.
 */
package com.torsano.accesscontrol.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One access record: what was opened, how and with which result. Uploaded to the community cloud
 * and sent with the progress and result broadcasts.
 */
public class AccessInfo implements Serializable {
    private int status;
    private int deviceType;
    private int configType;
    private int rssi;
    private String unitId;
    private String deviceCode;
    private String deviceName;
    private String communityCode;
    private String buildingCode;
    private String action;
    private long time;
    private long duration;
    private int openType;
    private int result;
    /**
     * Declared as ArrayList, and Beacon is itself Serializable, so the whole record stays
     * serializable.
     */
    private ArrayList<LiftConfig.Beacon> elevatorData;

    /**
     * Leaves every number at zero and every reference at null until the setters run.
     */
    public AccessInfo() {
    }

    /**
     * Copies field by field, but the beacon list is shared with the source rather than copied, so
     * later changes to its contents show in both records.
     */
    protected AccessInfo(AccessInfo other) {
        status = other.status;
        deviceType = other.deviceType;
        configType = other.configType;
        rssi = other.rssi;
        unitId = other.unitId;
        deviceCode = other.deviceCode;
        deviceName = other.deviceName;
        communityCode = other.communityCode;
        buildingCode = other.buildingCode;
        action = other.action;
        time = other.time;
        duration = other.duration;
        openType = other.openType;
        result = other.result;
        elevatorData = other.elevatorData;
    }

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public void setDeviceType(int deviceType) { this.deviceType = deviceType; }
    public void setConfigType(int configType) { this.configType = configType; }
    public int getRssi() { return rssi; }
    public void setRssi(int rssi) { this.rssi = rssi; }
    public String getUnitId() { return unitId; }
    public void setUnitId(String unitId) { this.unitId = unitId; }
    public void setDeviceCode(String deviceCode) { this.deviceCode = deviceCode; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public void setCommunityCode(String communityCode) { this.communityCode = communityCode; }
    public void setBuildingCode(String buildingCode) { this.buildingCode = buildingCode; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public void setDuration(long duration) { this.duration = duration; }
    public int getOpenType() { return openType; }
    public void setOpenType(int openType) { this.openType = openType; }
    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    /**
     * Copies into a new list, so later changes to the caller's list don't reach the record; a null
     * argument throws NullPointerException from the ArrayList constructor.
     */
    public void setElevatorData(List<LiftConfig.Beacon> elevatorData) { this.elevatorData = new ArrayList<>(elevatorData); }
}

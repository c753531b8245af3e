/*
 * A mutable, serializable bag of settings for one access run: builders fill it, the detect,
 * connect and operate events read thresholds, limits and the payload from it, and the houses list
 * maps detected unit ids to UnitServer settings. Several getters are second names for one field
 * (lock id for config type, virtual mode for execute type, open mode for access type), so setting
 * one changes the other.
 */
package com.torsano.accesscontrol.model;

import com.torsano.accesscontrol.cnew.model.UnitServer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One access request or stored lock config, as DeviceService, the strategies and the door handlers
 * read it. Config type picks the strategy (1 door, 2 plate, 3 lift, 4 park lock, 6 letter box,
 * 7 park-lock monitor, 8 none); access type is the open mode (1 Wi-Fi, 2 BLE); scan type is what a
 * scan hands to match (1 a name, 2 a BLE device and its advertisement).
 */
public class AccessConfig implements Serializable, Cloneable {

    /**
     * These defaults apply whenever a builder or caller leaves a setting unset.
     */
    private int configType = 1;
    private int deviceType = 1;
    private int executeType = 1;
    /**
     * Access type 2 makes OpenRuleHelper compare against a unit's BLE threshold; any other value
     * uses the Wi-Fi one.
     */
    private int accessType = 2;
    private int scanType = 2;
    private int matchMode = 2;
    private int platform = 1;
    private int taskMode = 1;
    private int openFlag;
    private int openModeFlags;
    private int configLevel;
    private int status;
    private int notifyType;
    /**
     * Default limits: 3 for connect, 3 for operate and 4000 ms of scanning.
     */
    private int connectLimit = 3;
    private int operateLimit = 3;
    private int scanLimit = 4000;
    /**
     * Default thresholds in dBm, the same as UnitServer's: -99 for BLE and -78 for Wi-Fi.
     */
    private int bluetoothRssi = -99;
    private int wifiRssi = -78;
    private boolean mixMode;
    private boolean promptly;
    private boolean exclusive;
    /**
     * Sent as the last word of the Wi-Fi OPEN command; AccessConfigBuilder fills it from the
     * serial.
     */
    private String payload;
    private String userToken;
    private String communityId;
    /**
     * Also the fallback unit of access records when no station was detected.
     */
    private String unitId;
    private String deviceId;
    private String operatorDeviceId;
    private String namePrefix;
    private String blePrefix;
    private String deviceName;
    private String accessBitmap;
    private HashMap<Integer, Long> expiryTimes;
    /**
     * Starts empty and is never replaced; getHouses returns it live, so builders append units to
     * it.
     */
    private ArrayList<UnitServer> houses = new ArrayList<>();

    /**
     * clone is shallow, so a copy shares houses, expiryTimes and every other object field with the
     * original; changing a unit through one changes it in both.
     */
    public AccessConfig copy() throws CloneNotSupportedException {
        return (AccessConfig) clone();
    }

    public int getConfigType() { return configType; }
    public void setConfigType(int configType) { this.configType = configType; }

    /** Configs are stored under their type: lock 1 is the door config, 6 the letter box. */
    public int getLockId() { return configType; }

    public int getDeviceType() { return deviceType; }
    public void setDeviceType(int deviceType) { this.deviceType = deviceType; }

    public int getExecuteType() { return executeType; }
    public void setExecuteType(int executeType) { this.executeType = executeType; }

    /** The trigger that started the task (4: screen-on or lock screen, silent). */
    public int getVirtualMode() { return executeType; }

    /**
     * Builders may set this per model, as buildDoor does with controlWay.
     */
    public int getAccessType() { return accessType; }
    public void setAccessType(int accessType) { this.accessType = accessType; }
    /**
     * Another name for accessType: setOpenMode and setAccessType write the same field.
     */
    public int getOpenMode() { return accessType; }
    public void setOpenMode(int openMode) { this.accessType = openMode; }

    public int getScanType() { return scanType; }
    public void setScanType(int scanType) { this.scanType = scanType; }

    public int getMatchMode() { return matchMode; }
    public void setMatchMode(int matchMode) { this.matchMode = matchMode; }

    public int getPlatform() { return platform; }
    public void setPlatform(int platform) { this.platform = platform; }

    public int getTaskMode() { return taskMode; }
    public void setTaskMode(int taskMode) { this.taskMode = taskMode; }

    public int getOpenFlag() { return openFlag; }
    public void setOpenFlag(int openFlag) { this.openFlag = openFlag; }

    /** Bits of the triggers this config serves: 2 shake, 4 screen-on. */
    public int getOpenModeFlags() { return openModeFlags; }
    public void setOpenModeFlags(int openModeFlags) { this.openModeFlags = openModeFlags; }

    public void setConfigLevel(int configLevel) { this.configLevel = configLevel; }

    public void setStatus(int status) { this.status = status; }

    public int getNotifyType() { return notifyType; }
    public void setNotifyType(int notifyType) { this.notifyType = notifyType; }

    public int getConnectLimit() { return connectLimit; }
    public void setConnectLimit(int connectLimit) { this.connectLimit = connectLimit; }
    public int getOperateLimit() { return operateLimit; }
    public void setOperateLimit(int operateLimit) { this.operateLimit = operateLimit; }

    /** How long one detection scans, in ms. */
    public int getScanLimit() { return scanLimit; }
    /**
     * WifiDetectEvent stops polling scan results once this many ms have passed.
     */
    public void setScanLimit(int scanLimit) { this.scanLimit = scanLimit; }

    /** The weakest RSSI a BLE (or, for getSensitivity, Wi-Fi) device may have to be opened. */
    public int getBleSensitivity(int signalLevel) { return bluetoothRssi; }
    /**
     * Like getBleSensitivity, returns the stored threshold whatever signalLevel is passed.
     */
    public int getSensitivity(int signalLevel) { return wifiRssi; }
    public void setBluetoothRssi(int bluetoothRssi) { this.bluetoothRssi = bluetoothRssi; }
    public void setWifiRssi(int wifiRssi) { this.wifiRssi = wifiRssi; }

    public boolean isMixMode() { return mixMode; }
    public void setMixMode(boolean mixMode) { this.mixMode = mixMode; }

    public void setPromptly(boolean promptly) { this.promptly = promptly; }
    public void setExclusive(boolean exclusive) { this.exclusive = exclusive; }

    public String getPayload() { return payload; }
    public void setPayload(String payload) { this.payload = payload; }

    public String getUserToken() { return userToken; }
    public void setUserToken(String userToken) { this.userToken = userToken; }

    public void setCommunityId(String communityId) { this.communityId = communityId; }

    public String getUnitId() { return unitId; }
    public void setUnitId(String unitId) { this.unitId = unitId; }

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public void setOperatorDeviceId(String operatorDeviceId) { this.operatorDeviceId = operatorDeviceId; }

    public String getNamePrefix() { return namePrefix; }
    public void setNamePrefix(String namePrefix) { this.namePrefix = namePrefix; }
    public String getBlePrefix() { return blePrefix; }
    public void setBlePrefix(String blePrefix) { this.blePrefix = blePrefix; }

    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }

    /** Hex bitmap of the devices the user may open, most significant bit first. */
    public String getAccessBitmap() { return accessBitmap; }
    public void setAccessBitmap(String accessBitmap) { this.accessBitmap = accessBitmap; }

    /** Device number to the time (ms) its permission ends. */
    public HashMap<Integer, Long> getExpiryTimes() { return expiryTimes; }
    public void setExpiryTimes(HashMap<Integer, Long> expiryTimes) { this.expiryTimes = expiryTimes; }

    /** The units (houses) the user lives in or may enter. */
    public List<UnitServer> getHouses() { return houses; }

    /** The unit with this id; null asks for the household's own unit, the first one. */
    public UnitServer getUnit(String unitId) {
        // Units are searched in list order and the first match wins; with no units, or no unit of
        // that id, the result is null.
        for (UnitServer unit : houses) {
            if (unitId == null || unitId.equals(unit.getUnitId())) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Every unit whose Wi-Fi prefix starts the SSID is returned, in list order; a null SSID or
     * prefix matches nothing, giving an empty list. Example: the prefix TS- matches TS-0102.
     */
    public List<UnitServer> findWifiServers(String ssid) {
        List<UnitServer> found = new ArrayList<>();
        for (UnitServer unit : houses) {
            if (ssid != null && unit.getWifiPrefix() != null && ssid.startsWith(unit.getWifiPrefix())) {
                found.add(unit);
            }
        }
        return found;
    }

    /**
     * The same prefix rule as findWifiServers, applied to the BLE name prefixes.
     */
    public List<UnitServer> findBleServers(String name) {
        List<UnitServer> found = new ArrayList<>();
        for (UnitServer unit : houses) {
            if (name != null && unit.getBlePrefix() != null && name.startsWith(unit.getBlePrefix())) {
                found.add(unit);
            }
        }
        return found;
    }
}

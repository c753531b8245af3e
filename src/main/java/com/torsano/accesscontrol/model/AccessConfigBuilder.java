/*
 * Collects settings through chained calls and copies them into a fresh config subclass on each
 * build call through fill. build, buildParking, buildLift, buildDoor and buildParkLock differ in
 * the config type they set (1, 2, 3, 4 and 4) and in the model fields added afterwards. Several
 * setters write the same field, so the last call wins.
 */
package com.torsano.accesscontrol.model;

import com.torsano.accesscontrol.cnew.model.BleDeviceConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the configs sent to DeviceService. DeviceService uses the newBuilder() form for a scan
 * config, the service starter the create() form for the door config and the device commands.
 */
public class AccessConfigBuilder {
    /**
     * Defaults, matching AccessConfig's own: scan type 2, task mode 1, access type 2, and
     * thresholds of -78 for Wi-Fi and -99 for BLE.
     */
    private int scanType = 2;
    private int level;
    private int taskMode = 1;
    private int accessType = 2;
    private int wifiRssi = -78;
    private int bluetoothRssi = -99;
    private String userToken;
    private String communityId;
    private String unitId;
    private String serial;
    private String did;
    private String ssid;
    private String bleName;
    private List<BleDeviceConfig> deviceConfigs = new ArrayList<>();
    private List<LiftConfig.Beacon> beacons = new ArrayList<>();

    /**
     * newBuilder and create both return a new, independent builder; they differ only in name.
     */
    public static AccessConfigBuilder newBuilder() {
        return new AccessConfigBuilder();
    }

    public static AccessConfigBuilder create() {
        return new AccessConfigBuilder();
    }

    public AccessConfigBuilder setType(int scanType) { this.scanType = scanType; return this; }
    public AccessConfigBuilder setLevel(int level) { this.level = level; return this; }
    public AccessConfigBuilder setUserToken(String userToken) { this.userToken = userToken; return this; }
    public AccessConfigBuilder setCommunityId(String communityId) { this.communityId = communityId; return this; }
    public AccessConfigBuilder setUnitId(String unitId) { this.unitId = unitId; return this; }

    public AccessConfigBuilder lockSerial(String serial) { this.serial = serial; return this; }
    /**
     * serial and lockSerial write the same field, which fill stores as the payload.
     */
    public AccessConfigBuilder serial(String serial) { this.serial = serial; return this; }
    public AccessConfigBuilder did(String did) { this.did = did; return this; }
    /**
     * Writes userToken, like setUserToken.
     */
    public AccessConfigBuilder xid(String xid) { this.userToken = xid; return this; }
    /**
     * The same field as setLevel.
     */
    public AccessConfigBuilder mode(int level) { this.level = level; return this; }
    public AccessConfigBuilder commandType(int taskMode) { this.taskMode = taskMode; return this; }
    /**
     * Returns the builder without storing anything.
     */
    public AccessConfigBuilder serviceUuids(String[] uuids) { return this; }
    public AccessConfigBuilder deviceConfigs(List<BleDeviceConfig> configs) { deviceConfigs = configs; return this; }
    public AccessConfigBuilder liftBeacons(List<LiftConfig.Beacon> beacons) { this.beacons = beacons; return this; }
    // The Wi-Fi gateway, port and password are those of the network the phone joins.
    public AccessConfigBuilder gatewayIp(String gatewayIp) { return this; }
    public AccessConfigBuilder port(String port) { return this; }
    public AccessConfigBuilder password(String password) { return this; }
    /**
     * The argument is not read: the access type becomes 2 whatever value is passed.
     */
    public AccessConfigBuilder parkingMode(int parkingMode) { accessType = 2; return this; }
    public AccessConfigBuilder ssid(String ssid) { this.ssid = ssid; return this; }
    public AccessConfigBuilder bleName(String bleName) { this.bleName = bleName; return this; }
    public AccessConfigBuilder wifiRssi(int wifiRssi) { this.wifiRssi = wifiRssi; return this; }
    public AccessConfigBuilder bluetoothRssi(int bluetoothRssi) { this.bluetoothRssi = bluetoothRssi; return this; }

    /**
     * The SSID and BLE name become the config's name prefixes, and the serial becomes its payload.
     * The unit list is appended rather than replaced, so every build gets the builder's units; a
     * null list from deviceConfigs makes addAll throw.
     */
    private <T extends AccessConfig> T fill(T config, int configType) {
        config.setConfigType(configType);
        config.setScanType(scanType);
        config.setConfigLevel(level);
        config.setTaskMode(taskMode);
        config.setAccessType(accessType);
        config.setUserToken(userToken);
        config.setCommunityId(communityId);
        config.setUnitId(unitId);
        config.setDeviceId(did);
        config.setPayload(serial);
        config.setNamePrefix(ssid);
        config.setBlePrefix(bleName);
        config.setWifiRssi(wifiRssi);
        config.setBluetoothRssi(bluetoothRssi);
        config.getHouses().addAll(deviceConfigs);
        return config;
    }

    public LockConfig build() {
        return fill(new LockConfig(), 1);
    }

    public DoorModel buildParking(String token) {
        // The FingerprintModel is filled with config type 2; the token then overrides any token
        // set on the builder.
        FingerprintModel model = fill(new FingerprintModel(), 2);
        model.setUserToken(token);
        return model;
    }

    public DoorModel buildLift(Map<Integer, List<Integer>> floorMap, List<Integer> floors) {
        // Config type 3, with the floor map, the floors and the builder's lift beacons added.
        CardModel model = fill(new CardModel(), 3);
        model.setFloorMap(floorMap);
        model.setFloors(floors);
        model.setElevatorData(beacons);
        return model;
    }

    public DoorModel buildDoor(String macCode, String ssid, int controlWay, String wport, String wssid) {
        // buildDoor is buildDoorWithDevice without a device code; controlWay is passed on as the
        // access type.
        return buildDoorWithDevice(null, macCode, controlWay, ssid, wport, wssid);
    }

    public DoorModel buildDoorWithDevice(String accessDevice, String macCode, int controlWay, String ssid,
                                         String wport, String wssid) {
        DoorModel model = fill(new DoorModel(), 4);
        // controlWay replaces the builder's access type for this model only; step is always 2.
        model.setAccessType(controlWay);
        model.macCode = macCode;
        model.deviceCode = accessDevice;
        model.step = 2;
        return model;
    }

    public DoorModel buildParkLock(String macCode, String ssid, String flag, String deviceNumber, int number) {
        // The same config type 4 as a door model; the flag goes to authCode, the device number to
        // lockId and number to step.
        DoorModel model = fill(new DoorModel(), 4);
        model.macCode = macCode;
        model.authCode = flag;
        model.lockId = deviceNumber;
        model.step = number;
        return model;
    }
}

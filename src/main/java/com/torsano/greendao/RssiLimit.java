/*
 * Holds one RSSI_LIMIT row: the uid and door number it applies to, plus optional Bluetooth and
 * Wi-Fi signal limits. The four-argument constructor fills everything but the id.
 */
package com.torsano.greendao;

/**
 * Signal strength limits for one door of a permission (same uid).
 */
public class RssiLimit {
    private Long id;
    private String uid;
    private String doorNo;
    /**
     * Boxed Integer, so a limit can be null, and unboxing a getter's result into int then throws
     * NullPointerException.
     */
    private Integer bluetoothRssi;
    private Integer wifiRssi;

    public RssiLimit() {
    }

    public RssiLimit(String uid, String doorNo, Integer bluetoothRssi, Integer wifiRssi) {
        this.uid = uid;
        this.doorNo = doorNo;
        this.bluetoothRssi = bluetoothRssi;
        this.wifiRssi = wifiRssi;
    }

    public String getDoorNo() {
        return doorNo;
    }

    public Integer getBluetoothRssi() {
        return bluetoothRssi;
    }

    public Integer getWifiRssi() {
        return wifiRssi;
    }
}

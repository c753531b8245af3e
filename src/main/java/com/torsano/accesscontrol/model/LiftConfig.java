/*
 * Groups the lift settings under a nested beacon type.
 */
package com.torsano.accesscontrol.model;

import java.io.Serializable;

/**
 * Lift settings: the beacons of the lifts, one per lift code.
 */
public class LiftConfig {

    /**
     * Serializable because beacon lists travel inside AccessInfo; only the code can be read back,
     * and the two power values are only ever set.
     */
    public static class Beacon implements Serializable {
        private int code;
        private int wifiPower;
        private int bluetoothPower;

        public int getCode() { return code; }
        public void setCode(int code) { this.code = code; }
        public void setWifiPower(int wifiPower) { this.wifiPower = wifiPower; }
        public void setBluetoothPower(int bluetoothPower) { this.bluetoothPower = bluetoothPower; }
    }
}

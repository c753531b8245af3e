/*
 * Plain holder for lift floor access. Each LiftInfo carries a lift code, a floor child code and
 * two signal-power thresholds, one for Wi-Fi and one for Android Bluetooth.
 */
package com.torsano.oeshop.models;

/**
 * The lift floors a user may reach: one LiftInfo per lift code and floor (child code), with the
 * lift beacon's signal thresholds.
 */
public class FloorPerResponse {
    /**
     * Values are set only by the constructor; the class has getters and no setters.
     */
    public static class LiftInfo {
        private int code;
        private int childCode;
        private int wifiPower;
        private int androidBluetoothPower;

        public LiftInfo(int code, int childCode, int wifiPower, int androidBluetoothPower) {
            this.code = code;
            this.childCode = childCode;
            this.wifiPower = wifiPower;
            this.androidBluetoothPower = androidBluetoothPower;
        }

        public int getCode() {
            return code;
        }

        public int getChildCode() {
            return childCode;
        }

        public int getWifiPower() {
            return wifiPower;
        }

        public int getAndroidBluetoothPower() {
            return androidBluetoothPower;
        }
    }
}

/*
 * Read-only holder for one parking lock row mapped by ParkLockDao: a Long id plus MAC code, flag
 * and device number strings.
 */
package com.torsano.greendao;

/**
 * 车位锁
 */
public class ParkLock {
    private Long id;
    private String macCode;
    private String flag;
    private String deviceNumber;

    public String getMacCode() {
        return macCode;
    }

    public String getFlag() {
        return flag;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }
}

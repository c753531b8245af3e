/*
 * Wraps one SDK device record with an online state and a sort position. The id, mac and tip are
 * all the same string, read from st_0_Devmac through G.ToString, and the title is read from
 * st_1_Devname.
 */
package com.util.model;

import com.basic.G;
import com.lib.sdk.struct.SDBDeviceInfo;

/**
 * One camera: its SDK record, its online state (0 offline) and its place in a sorted list.
 */
public class Device {
    private SDBDeviceInfo deviceInfo;
    private int state;
    /**
     * Stays -1 until a sort assigns a position.
     */
    private int sortIndex = -1;

    public SDBDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(SDBDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /** The serial number. */
    public String getId() {
        // Requires setDeviceInfo first, because this reads a field of the stored record.
        return G.ToString(deviceInfo.st_0_Devmac);
    }

    public String getMac() {
        return getId();
    }

    public String getTitle() {
        return G.ToString(deviceInfo.st_1_Devname);
    }

    public String getTip() {
        return getId();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns the same field as getState.
     */
    public int getOnlineState() {
        return state;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }
}

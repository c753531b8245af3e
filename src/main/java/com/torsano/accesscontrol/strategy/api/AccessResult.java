/*
 * Holds one match: the device object, signal strength, distance, unit id, an optional flag and
 * extra byte, and a free-form tag. One constructor copies these from TallenoExtraData and clears
 * the flag when that data has no extra part. The other takes the values directly and leaves the
 * flag and extra byte null.
 */
package com.torsano.accesscontrol.strategy.api;

import com.torsano.accesscontrol.model.TallenoExtraData;

/**
 * 门禁匹配对象
 */
public class AccessResult {

    /**
     * Stays -1 when built from a null extra or given -1 by a caller.
     */
    private int rssi = -1;
    private int distance = -1;

    private String unitId;
    private Object device;
    private Object tag;

    public Byte flag;
    public Byte extraByte;
    private boolean hasExtra;

    public AccessResult(TallenoExtraData extra) {
        if (extra == null) {
            // A null extra leaves every field at its default: -1 for the numbers, null for the
            // objects and false for hasExtra.
            return;
        }
        device = extra.getDevice();
        rssi = extra.getRssi();
        distance = extra.getDistance();
        unitId = extra.getUnitId();
        flag = extra.getFlag();
        extraByte = extra.getExtraByte();
        hasExtra = extra.hasExtra();
        if (!hasExtra) {
            // Without extra data the flag is cleared, so hasFlag reports false while extraByte is
            // still kept.
            flag = null;
        }
    }

    public AccessResult(Object device, int rssi, int distance, String unitId) {
        this.device = device;
        this.rssi = rssi;
        this.distance = distance;
        this.unitId = unitId;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Byte getExtraByte() {
        return extraByte;
    }

    public void setExtraByte(Byte extraByte) {
        this.extraByte = extraByte;
    }

    public int getRssi() {
        return rssi;
    }

    public int getDistance() {
        return distance;
    }

    public String getUnitId() {
        return unitId;
    }

    public Object getDevice() {
        return device;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public Byte getFlag() {
        return flag;
    }

    public void setFlag(byte flag) {
        // The value is boxed into the Byte field, so hasFlag returns true from then on.
        this.flag = flag;
    }

    public boolean hasFlag() {
        return flag != null;
    }

    public void setHasExtra(boolean hasExtra) {
        // This changes only the stored marker; the flag is left as it is.
        this.hasExtra = hasExtra;
    }

}

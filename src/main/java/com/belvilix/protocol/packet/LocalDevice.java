/*
 * Holds one device found through a local discovery reply, as filled by ShakeData.parse: id,
 * address, type, flag, an optional sub type, custom id, new-id fields and MAC text. It sorts by
 * the text of its device id.
 */
package com.belvilix.protocol.packet;

import java.io.Serializable;

public class LocalDevice implements Serializable, Comparable {
    private String deviceId;
    private String ip;
    private String name;
    private int version;
    /**
     * Defaults to 1 until a reply sets it; type and customId default to 0.
     */
    private int flag = 1;
    private int rtspFlag;
    private int type = 0;
    private int subType;
    private boolean foundNewId;
    private int contactNewId;
    private int localP2PPort;
    private int localP2PRes;
    /**
     * The raw reply bytes: the same array the parser read from.
     */
    private byte[] data;
    private int customId = 0;
    private String mac;

    @Override
    public int compareTo(Object o) {
        LocalDevice device = (LocalDevice) o;
        return compareDeviceId(device);
    }

    public int compareDeviceId(LocalDevice another) {
        // Ordering is by String comparison, not by number: "100" sorts before "99" because '1'
        // comes before '9'.
        return this.deviceId.compareTo(another.getDeviceId());
    }

    public String getDeviceId() {
        // Concatenating with an empty string returns the text "null" when no id is set, instead of
        // null; getIp does the same.
        return "" + deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getIp() {
        return "" + ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }


    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public boolean isFoundNewId() {
        return foundNewId;
    }

    public void setFoundNewId(boolean foundNewId) {
        this.foundNewId = foundNewId;
    }

    public void setContactNewId(int contactNewId) {
        this.contactNewId = contactNewId;
    }

    public void setLocalP2PPort(int localP2PPort) {
        this.localP2PPort = localP2PPort;
    }

    public void setLocalP2PRes(int localP2PRes) {
        this.localP2PRes = localP2PRes;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getCustomId() {
        return customId;
    }

    public void setCustomId(int customId) {
        this.customId = customId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LocalDevice{" +
                "id='" + deviceId + '\'' +
                ", IP='" + ip + '\'' +
                ", name='" + name + '\'' +
                ", version=" + version +
                ", flag=" + flag +
                ", rtspflag=" + rtspFlag +
                ", type=" + type +
                ", subType=" + subType +
                ", isFoundNewId=" + foundNewId +
                ", contactNewId=" + contactNewId +
                ", localP2PPort=" + localP2PPort +
                ", localP2PRes=" + localP2PRes +
                ", customId=" + customId +
                ", mac='" + mac + '\'' +
                '}';
    }
}

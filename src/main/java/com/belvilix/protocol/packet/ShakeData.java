/*
 * Parses local discovery replies into LocalDevice objects and builds a fixed request header. parse
 * reads big-endian ints at fixed offsets from a copy of the packet. It first uses requiredLength
 * to check that every offset asked for by the flag word at 12 lies inside the packet, then fills a
 * LocalDevice by one of two layouts, and last applies the static filterCodes list. setFilterCodes
 * writes that static list, so a call on any instance changes what every later parse accepts.
 */
package com.belvilix.protocol.packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.belvilix.p2p.lan.util.ByteUtils;
import com.belvilix.p2p.transport.RawPacket;

public class ShakeData {
    private int cmd;
    private int error_code;
    private int structSize;
    private int msgVersion;
    private int sessionId;
    private int type;
    private int flag;
    private int subType;
    private boolean foundNewId;
    private int contactNewId;
    private int localP2PPort;
    private int localP2PRes;
    /**
     * Shared by all instances; null means no filtering.
     */
    private static int[] filterCodes;

    public ShakeData() {
    }

    /**
     * Parses a raw discovery reply into a LocalDevice; returns null when it is not
     * a device reply (first int != 2) or its custom id is not in the filter codes.
     */
    public static LocalDevice parse(RawPacket raw) {
        if (raw == null || raw.getData() == null || raw.getData().length < 4) return null;
        // The buffer holds a copy of the packet in ByteBuffer's default big-endian order. All
        // reads below use absolute indexes because put leaves the position at the end.
        ByteBuffer byteBuffer = ByteBuffer.allocate(raw.getData().length);
        byteBuffer.put(raw.getData());
        int start = byteBuffer.getInt(0);
        if (start == 2) {
            // Rejects packets too short for the fields that the flag word announces, before any
            // read can run past the end.
            if (byteBuffer.capacity() < requiredLength(byteBuffer)) return null;
            LocalDevice device = new LocalDevice();
            device.setData(byteBuffer.array());
            device.setIp(raw.getIp());
            // Offsets 16, 20 and 24 hold the id, which is turned into decimal text, then the type
            // and the flag.
            device.setDeviceId(String.valueOf((byteBuffer.getInt(16))));
            device.setType(byteBuffer.getInt(20));
            device.setFlag(byteBuffer.getInt(24));
            // When bit 6 of the flag word at offset 12 is set, each optional field is read only if
            // its own bit is set: bit 0 for the custom id at 68, bit 4 for the sub type at 80, bit
            // 7 for the new-id fields at 88 and 92, and bit 8 for the MAC.
            int parseFlag = byteBuffer.getInt(12);
            if (ByteUtils.isBitSet(parseFlag, 6)) {
                if (ByteUtils.isBitSet(parseFlag, 0)) {//customId flag
                    int customId = byteBuffer.getInt(68);
                    if ((byteBuffer.getInt(12) & 1) != 0) {
                        device.setCustomId(customId);
                    } else
                        device.setCustomId(0);
                }
                if (ByteUtils.isBitSet(parseFlag, 4)) {//subtype flag
                    device.setSubType(byteBuffer.getInt(80));
                }
                if (ByteUtils.isBitSet(parseFlag, 7)) {
                    device.setFoundNewId(byteBuffer.getInt(88) == 1);
                    if (device.isFoundNewId()) {
                        device.setContactNewId(byteBuffer.getInt(92));
                    }
                }

                // The six MAC bytes come from 60..61 and 64..67. Each group is byte-reversed, the
                // two groups are joined, and the result is written as hex separated by colons.
                if (ByteUtils.isBitSet(parseFlag, 8)) {//mac
                    byte[] src = byteBuffer.array();
                    byte[] mac3 = new byte[2];
                    byte[] mac4 = new byte[4];
                    System.arraycopy(src, 60, mac3, 0, 2);
                    System.arraycopy(src, 64, mac4, 0, 4);
                    byte[] mac_3 = ByteUtils.reverseBytes(mac3);
                    byte[] mac_4 = ByteUtils.reverseBytes(mac4);
                    byte[] mac = new byte[6];
                    System.arraycopy(mac_3, 0, mac, 0, 2);
                    System.arraycopy(mac_4, 0, mac, 2, 4);
                    device.setMac(ByteUtils.joinHex(mac, ":"));
                }
            } else {
                device.setSubType(byteBuffer.getInt(80));
                device.setFoundNewId(byteBuffer.getInt(88) == 1);
                if (device.isFoundNewId()) {
                    device.setContactNewId(byteBuffer.getInt(92));
                }
                int localP2P = byteBuffer.getInt(84);
                // The low 16 bits become the port and the high 16 bits the res value: 0x00031F90
                // gives port 8080 and res 3.
                device.setLocalP2PPort((short) localP2P);
                device.setLocalP2PRes((short) (localP2P >> 16));
                int customId = byteBuffer.getInt(68);
                if ((byteBuffer.getInt(12) & 1) != 0) {
                    device.setCustomId(customId);
                } else
                    device.setCustomId(0);
                byte[] src = byteBuffer.array();
                byte[] mac3 = new byte[2];
                byte[] mac4 = new byte[4];
                System.arraycopy(src, 60, mac3, 0, 2);
                System.arraycopy(src, 64, mac4, 0, 4);
                byte[] mac_3 = ByteUtils.reverseBytes(mac3);
                byte[] mac_4 = ByteUtils.reverseBytes(mac4);
                byte[] mac = new byte[6];
                System.arraycopy(mac_3, 0, mac, 0, 2);
                System.arraycopy(mac_4, 0, mac, 2, 4);
                device.setMac(ByteUtils.joinHex(mac, ":"));
            }

            // With a filter list, a device passes when any entry is 0, or when bit 0 is set and
            // the custom id at 68 equals an entry. For example, with the list {5} a device with
            // custom id 5 passes, and one with custom id 7 returns null.
            boolean canAdd = false;
            if (filterCodes != null) {
                for (int i = 0; i < filterCodes.length; i++) {
                    if (filterCodes[i] == 0) {
                        canAdd = true;
                        break;
                    }
                    if ((byteBuffer.getInt(12) & 1) != 0 && byteBuffer.getInt(68) == filterCodes[i]) {
                        canAdd = true;
                        break;
                    }
                }
                ((Buffer) byteBuffer).clear();
                if (!canAdd) return null;
            }
            ((Buffer) byteBuffer).clear();
            return device;
        }
        return null;
    }

    /**
     * Returns the smallest packet length that covers every offset parse will read for this flag
     * word. A buffer under 28 bytes yields 28, so parse rejects it, and without bit 6 the full
     * 96-byte layout is needed. For example, with bits 6 and 4 set the result is 84, so an 80-byte
     * reply returns null.
     */
    private static int requiredLength(ByteBuffer buffer) {
        if (buffer.capacity() < 28) return 28;
        int parseFlag = buffer.getInt(12);
        if (!ByteUtils.isBitSet(parseFlag, 6)) return 96;
        int required = 28;
        if (ByteUtils.isBitSet(parseFlag, 8)) required = Math.max(required, 68);
        if (ByteUtils.isBitSet(parseFlag, 0)) required = Math.max(required, 72);
        if (ByteUtils.isBitSet(parseFlag, 4)) required = Math.max(required, 84);
        if (ByteUtils.isBitSet(parseFlag, 7)) {
            required = Math.max(required, 92);
            // Offset 88 is read only when the buffer reaches it, because its value decides whether
            // the id at 92 is needed.
            if (buffer.capacity() >= 92 && buffer.getInt(88) == 1) required = Math.max(required, 96);
        }
        return required;
    }

    /**
     * Writes cmd, error code, struct size, session id, type, flag and sub type as seven big-endian
     * ints at offsets 0 to 24. It returns the whole 1024-byte array, which stays zero after byte
     * 28.
     */
    public static byte[] toBytes(ShakeData data) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
        byteBuffer.putInt(data.getCmd());
        byteBuffer.putInt(data.getError_code());
        byteBuffer.putInt(data.getStructSize());
        byteBuffer.putInt(data.getSessionId());
        byteBuffer.putInt(data.getType());
        byteBuffer.putInt(data.getFlag());
        byteBuffer.putInt(data.getSubType());
        byte[] bytes = byteBuffer.array();
        ((Buffer) byteBuffer).clear();
        return bytes;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getError_code() {
        return error_code;
    }

    public int getStructSize() {
        return structSize;
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getType() {
        return type;
    }

    public int getFlag() {
        return flag;
    }

    public int getSubType() {
        return subType;
    }

    public void setFilterCodes(int[] filterCodes) {
        ShakeData.filterCodes = filterCodes;
    }

    @Override
    public String toString() {
        return "ShakeData{" +
                "cmd=" + cmd +
                ", error_code=" + error_code +
                ", structSize=" + structSize +
                ", msgVersion=" + msgVersion +
                ", id=" + sessionId +
                ", type=" + type +
                ", flag=" + flag +
                ", subType=" + subType +
                ", isFoundNewId=" + foundNewId +
                ", contactNewId=" + contactNewId +
                ", localP2PPort=" + localP2PPort +
                ", localP2PRes=" + localP2PRes +
                '}';
    }
}

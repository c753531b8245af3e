/*
 * Checks ShakeData's LAN probe and reply parsing: toBytes writes a 1024-byte probe with the
 * command at offset 0, and parse turns a reply packet into a LocalDevice. parse returns null when
 * the packet is not a usable reply. The flags int at offset 12 selects the layout. The filter set
 * through setFilterCodes on any instance affects the static parse, so it is cleared after each
 * test.
 */
package com.belvilix.protocol.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.belvilix.p2p.transport.RawPacket;

import org.junit.After;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ShakeDataTest {

    /** A device reply: cmd 2, the parse flags at 12, id, type and flag at 16-27. */
    private static ByteBuffer reply(int length, int parseFlag) {
        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.putInt(0, 2).putInt(12, parseFlag).putInt(16, 7123456).putInt(20, 7).putInt(24, 1);
        // The MAC bytes sit at 60-61 and 64-67 and the custom id 42 at 68, so a flagged reply
        // needs 72 bytes.
        buffer.put(60, (byte) 0x11).put(61, (byte) 0x22);
        buffer.put(64, (byte) 0x33).put(65, (byte) 0x44).put(66, (byte) 0x55).put(67, (byte) 0x66);
        buffer.putInt(68, 42);
        return buffer;
    }

    @After
    public void clearFilter() {
        new ShakeData().setFilterCodes(null);
    }

    @Test
    public void probeCarriesTheCommandAndReplyBecomesALocalDevice() {
        ShakeData probe = new ShakeData();
        probe.setCmd(1);
        byte[] bytes = ShakeData.toBytes(probe);
        assertEquals(1024, bytes.length);
        assertEquals(1, ByteBuffer.wrap(bytes).getInt(0));

        // flagged layout: bit 6, with custom id (bit 0) and MAC (bit 8)
        LocalDevice device = ShakeData.parse(new RawPacket(reply(72, 0x141).array(), "192.168.1.20"));
        assertNotNull(device);
        assertEquals("7123456", device.getDeviceId());
        assertEquals("192.168.1.20", device.getIp());
        assertEquals(7, device.getType());
        assertEquals(1, device.getFlag());
        assertEquals(42, device.getCustomId());
        // Each group is reversed: 11 22 gives 22:11, and 33 44 55 66 gives 66:55:44:33.
        assertEquals("22:11:66:55:44:33", device.getMac());
    }

    @Test
    public void plainLayoutReadsSubTypeNewIdAndMac() {
        ByteBuffer buffer = reply(96, 0);
        // In the plain layout, sub type 3 goes at 80 and 1 goes at 88 for a new id.
        buffer.putInt(80, 3).putInt(88, 1).putInt(92, 9);
        LocalDevice device = ShakeData.parse(new RawPacket(buffer.array(), "10.0.0.2"));
        assertEquals(3, device.getSubType());
        assertEquals(true, device.isFoundNewId());
        assertEquals(0, device.getCustomId()); // bit 0 not set
        assertEquals("22:11:66:55:44:33", device.getMac());
    }

    @Test
    public void dropsOtherPacketsShortRepliesAndFilteredCodes() {
        ByteBuffer other = reply(96, 0);
        other.putInt(0, 1);
        // A first int other than 2 is not a reply.
        assertNull(ShakeData.parse(new RawPacket(other.array(), "10.0.0.2")));
        // 68 bytes stops short of the custom id, and 3 bytes can't hold the command.
        assertNull(ShakeData.parse(new RawPacket(Arrays.copyOf(reply(72, 0x141).array(), 68), "10.0.0.2")));
        assertNull(ShakeData.parse(new RawPacket(new byte[3], "10.0.0.2")));

        new ShakeData().setFilterCodes(new int[] {5});
        // With a filter, only listed custom ids pass: {5} drops 42, and {5, 42} keeps it.
        assertNull(ShakeData.parse(new RawPacket(reply(72, 0x141).array(), "10.0.0.2")));
        new ShakeData().setFilterCodes(new int[] {5, 42});
        assertNotNull(ShakeData.parse(new RawPacket(reply(72, 0x141).array(), "10.0.0.2")));
        // the custom id counts only with bit 0 set
        assertNull(ShakeData.parse(new RawPacket(reply(72, 0x140).array(), "10.0.0.2")));
    }
}

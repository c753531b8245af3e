/*
 * Packs an address's raw bytes into one int, shifting each byte in from the right.
 */
package com.belvilix.util;

import java.net.InetAddress;

public class IpUtils {

    /** The IPv4 address as one int, first byte highest: 192.168.1.2 gives 0xC0A80102. */
    public static int ipToInt(InetAddress address) {
        int ip = 0;
        for (byte b : address.getAddress()) {
            // Only the last four bytes survive the shifts, so a 16-byte address yields its low 32
            // bits.
            ip = (ip << 8) | (b & 0xff);
        }
        return ip;
    }
}

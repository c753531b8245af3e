/*
 * Pairs a received datagram's bytes with its sender's address text; the array is kept and returned
 * as passed, without a copy.
 */
package com.belvilix.p2p.transport;

/**
 * One datagram received on the LAN: its bytes and the sender's address.
 */
public class RawPacket {
    private final byte[] data;
    private final String ip;

    public RawPacket(byte[] data, String ip) {
        this.data = data;
        this.ip = ip;
    }

    public byte[] getData() {
        return data;
    }

    public String getIp() {
        return ip;
    }
}

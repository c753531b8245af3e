/*
 * Static bit test, reversing copy and hex join for byte arrays; none of them changes its input.
 */
package com.belvilix.p2p.lan.util;

/**
 * Bit and byte helpers for the LAN discovery packets.
 */
public class ByteUtils {

    public static boolean isBitSet(int value, int bit) {
        // Bits count from 0 at the lowest bit, so isBitSet(5, 2) is true; Java shifts by bit mod
        // 32.
        return (value & (1 << bit)) != 0;
    }

    /** A reversed copy. */
    public static byte[] reverseBytes(byte[] bytes) {
        byte[] reversed = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            reversed[i] = bytes[bytes.length - 1 - i];
        }
        return reversed;
    }

    /** Two upper-case hex digits a byte, joined by separator: {0x0a, 0xff} gives "0A:FF". */
    public static String joinHex(byte[] bytes, String separator) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // The separator goes only between bytes, so an empty array gives an empty string.
            if (i > 0) {
                text.append(separator);
            }
            // The mask stops a negative byte from widening to eight digits.
            text.append(String.format("%02X", bytes[i] & 0xff));
        }
        return text.toString();
    }
}

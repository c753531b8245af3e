/*
 * Static conversions, used for instance by SignHelper to print its digest.
 */
package com.torsano.lib.helper;

/**
 * Hex text to bytes and back (upper case).
 */
public class HexUtil {

    public static byte[] hexToBytes(String hex) {
        // An odd length drops the last digit: "ABC" gives one byte 0xAB. A non-hex pair throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Masking stops sign extension, so byte -1 becomes 255 and prints "FF"; %02X pads 0x0A
            // to "0A".
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }
}

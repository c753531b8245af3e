/*
 * HexStringToBytes turns command data into bytes, and keyFrame picks one key's byte from them to
 * build a checksummed frame.
 */
package com.eltezo.ir.etclass;

/**
 * Hex and frame helpers for the IR command data.
 */
public class Tool {

    /** "0A1b" gives {0x0A, 0x1B}; two hex digits a byte. */
    public static byte[] HexStringToBytes(String hex) {
        // An odd length drops the last digit, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * The frame of one key of a coded remote, laid out like the air conditioner's: 0x30, the
     * device kind, the command-data index (low 16 bits, high byte first), the remote's 2-byte
     * custom code, the key's data byte, 0xff and the checksum (low byte of the sum of all bytes
     * before). cmdData is the custom code followed by one data byte per key; keys run from
     * firstKey in steps of 2. Null for a key that is not one of the keyCount keys.
     */
    static byte[] keyFrame(int kind, int deviceID, String cmdData, int key, int firstKey, int keyCount) {
        // Key 0x2005 with firstKey 0x2001 gives keyNo 2, so the frame takes data[4].
        int keyNo = (key - firstKey) / 2;
        // Checked before cmdData is parsed. For TV keys, 0x2002 (odd offset) and 0x2033 (keyNo 25)
        // both give null.
        if (key < firstKey || (key - firstKey) % 2 != 0 || keyNo >= keyCount) {
            return null;
        }
        byte[] data = HexStringToBytes(cmdData);
        byte[] frame = {0x30, (byte) kind, (byte) (deviceID >> 8), (byte) deviceID,
                data[0], data[1], data[2 + keyNo], (byte) 0xff, 0};
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            // Bytes are added as signed values, but the low byte kept equals the unsigned sum mod
            // 256.
            sum += frame[i];
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }
}

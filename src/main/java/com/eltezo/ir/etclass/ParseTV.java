/*
 * Builds one key's frame through Tool.keyFrame with kind 0x02; a key outside the range gives null.
 */
package com.eltezo.ir.etclass;

/**
 * The frames of a TV's 25 keys, 0x2001 to 0x2031 in steps of 2.
 */
public class ParseTV {

    public static byte[] search(int deviceID, String cmdData, int key) throws Exception {
        return Tool.keyFrame(0x02, deviceID, cmdData, key, 0x2001, 25);
    }
}

/*
 * Builds one key's frame through Tool.keyFrame with kind 0x03; a key outside the range gives null.
 */
package com.eltezo.ir.etclass;

/**
 * The frames of a set-top box's 23 keys, 0x4001 to 0x402D in steps of 2.
 */
public class ParseSTB {

    public static byte[] search(int deviceID, String cmdData, int key) throws Exception {
        return Tool.keyFrame(0x03, deviceID, cmdData, key, 0x4001, 23);
    }
}

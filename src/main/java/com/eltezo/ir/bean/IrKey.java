/*
 * Mutable holder of a key code, the bytes sent for it and its device id; all three start null.
 */
package com.eltezo.ir.bean;

/**
 * One key of an IR device: its key code and the bytes sent for it.
 */
public class IrKey {

    private String keyCode;
    private byte[] codeValue;
    private String irDeviceId;

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public byte[] getCodeValue() {
        return codeValue;
    }

    /**
     * The array is stored as given, so later writes by the caller show through getCodeValue.
     */
    public void setCodeValue(byte[] codeValue) {
        this.codeValue = codeValue;
    }

    public String getIrDeviceId() {
        return irDeviceId;
    }

    public void setIrDeviceId(String irDeviceId) {
        this.irDeviceId = irDeviceId;
    }
}

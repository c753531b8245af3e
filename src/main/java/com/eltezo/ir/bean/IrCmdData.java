/*
 * Mutable pair of a command-data hex string and its index. The string is null and the index 0
 * until set, and nothing checks that they belong together.
 */
package com.eltezo.ir.bean;

/**
 * A model's IR command data (hex) and its index in the device type's code table.
 */
public class IrCmdData {

    private String cmdData;
    private int cmdDataIndex;

    public String getCmdData() {
        return cmdData;
    }

    public void setCmdData(String cmdData) {
        this.cmdData = cmdData;
    }

    public int getCmdDataIndex() {
        return cmdDataIndex;
    }

    public void setCmdDataIndex(int cmdDataIndex) {
        this.cmdDataIndex = cmdDataIndex;
    }
}

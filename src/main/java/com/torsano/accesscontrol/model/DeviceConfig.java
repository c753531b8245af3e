/*
 * Adds a letter box's name and number to the access config. The constructor fixes config type 6,
 * which ActionFactory.notice maps to the door-style notices, and subclasses inherit that type.
 */
package com.torsano.accesscontrol.model;

/**
 * A letter-box request (config type 6, stored as lock 6): the box is found by its name body and
 * number.
 */
public class DeviceConfig extends AccessConfig {
    private String targetName;
    private String targetNumber;

    public DeviceConfig() {
        setConfigType(6);
    }

    public String getTargetName() { return targetName; }
    public void setTargetName(String targetName) { this.targetName = targetName; }

    public String getTargetNumber() { return targetNumber; }
    public void setTargetNumber(String targetNumber) { this.targetNumber = targetNumber; }
}

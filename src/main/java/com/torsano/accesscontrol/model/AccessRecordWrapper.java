/*
 * Copies the access record's fields and the box's name and number once, at construction, so later
 * changes to either source don't carry over; a null config throws.
 */
package com.torsano.accesscontrol.model;

/**
 * A letter-box record: the access record with the box it was for.
 */
public class AccessRecordWrapper extends AccessInfo {
    private final String targetName;
    private final String targetNumber;

    public AccessRecordWrapper(AccessInfo info, DeviceConfig config) {
        super(info);
        targetName = config.getTargetName();
        targetNumber = config.getTargetNumber();
    }

    public String getTargetName() { return targetName; }
    public String getTargetNumber() { return targetNumber; }
}

/*
 * Entity of four fields filled by EntityDao through reflection, with getters for the door and its
 * valid time.
 */
package com.torsano.greendao;

/**
 * A door of a permission (same uid) and how long it stays valid.
 */
public class DoorValid {
    private Long id;
    private String uid;
    private String door;
    private String valid_time;

    public String getDoor() {
        return door;
    }

    public String getValid_time() {
        return valid_time;
    }
}

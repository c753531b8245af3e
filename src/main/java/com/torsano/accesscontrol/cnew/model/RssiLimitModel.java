/*
 * Holds a list of immutable items, each pairing a unit id with a signal threshold and a status.
 */
package com.torsano.accesscontrol.cnew.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The door stations under epidemic control: each by unit id and station signal, status 1 active.
 */
public class RssiLimitModel {
    private List<RssiLimitItem> items = new ArrayList<>();

    /**
     * Returns the live list, which starts empty, so callers add items to it directly.
     */
    public List<RssiLimitItem> getItems() { return items; }

    public static class RssiLimitItem {
        private String unitId;
        private int rssi;
        private int status;

        public RssiLimitItem(String unitId, int rssi, int status) {
            this.unitId = unitId;
            this.rssi = rssi;
            this.status = status;
        }

        public String getUnitId() { return unitId; }
        public int getRssi() { return rssi; }
        public int getStatus() { return status; }
    }
}

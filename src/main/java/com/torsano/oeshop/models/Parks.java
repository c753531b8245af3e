/*
 * getParks returns null if the list was never set, for example when it is absent from JSON.
 */
package com.torsano.oeshop.models;

import java.util.List;

/**
 * The car parks the user may enter.
 */
public class Parks {
    private List<ParkInfo> parks;

    public List<ParkInfo> getParks() {
        return parks;
    }
}

/*
 * Request body of four string fields that have setters and no getters. A field stays null until
 * its setter is called.
 */
package com.torsano.oeshop.models.request;

/**
 * Request to open a car park gate: unit, gate channel, open mark ("1" opens) and the car's plate.
 */
public class OpenParkInfo {
    private String unitId;
    private String channelId;
    private String openMark;
    private String plateNum;

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setOpenMark(String openMark) {
        this.openMark = openMark;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }
}

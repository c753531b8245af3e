/*
 * Only a getter exists; unitId stays null until something sets the field.
 */
package com.torsano.router.model.bean;

/**
 * 用户当前所在单元
 */
public class Unit {
    private String unitId;

    public String getUnitId() {
        return unitId;
    }
}

/*
 * Mutable holder of one brand name, which is null until set.
 */
package com.eltezo.ir.bean;

/**
 * One IR brand of a device type.
 */
public class IrBrand {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

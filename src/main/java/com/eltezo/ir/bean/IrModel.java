/*
 * Mutable holder of one model name, which is null until set.
 */
package com.eltezo.ir.bean;

/**
 * One model of an IR brand.
 */
public class IrModel {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

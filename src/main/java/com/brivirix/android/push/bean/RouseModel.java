/*
 * There is no setter or constructor taking typeC, so a plain new instance reports 0.
 */
package com.brivirix.android.push.bean;

/**
 * The call type (typeC) carried in a push payload that wakes a call.
 */
public class RouseModel {
    private int typeC;

    public int getTypeC() {
        return typeC;
    }
}

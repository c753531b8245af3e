/*
 * Holds one ability's name, value and section as settable fields. The value is a Boolean object,
 * so it stays null until set, and unboxing it then throws NullPointerException.
 */
package com.xm.activity.device.devset.ability.bean;

/**
 * One ability flag of a device: its name, its value and the section (tip) it belongs to.
 */
public class DevAbilityItem {
    private String childName;
    private Boolean value;
    private String tip;

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public Boolean getValue() {
        return value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}

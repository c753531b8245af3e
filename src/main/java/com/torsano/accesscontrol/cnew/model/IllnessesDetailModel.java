/*
 * A mutable holder of one integer setting, read and written through its getter and setter.
 */
package com.torsano.accesscontrol.cnew.model;

/**
 * The community's epidemic-control setting; control model 1 turns the control on.
 */
public class IllnessesDetailModel {
    private int controlModel;

    public int getControlModel() { return controlModel; }
    public void setControlModel(int controlModel) { this.controlModel = controlModel; }
}

/*
 * Holds the lists exactly as they are set. Nothing checks that allModels and allCmdDataIndexs line
 * up with allBrands, so the caller must keep position i of each for brand i.
 */
package com.eltezo.ir.bean;

import java.util.List;

/**
 * All brands of a device type with their models and command-data indexes (parallel by position),
 * and the brands sorted for display.
 */
public class IrBrandModels {

    private List<String> allBrands;
    /**
     * Row i lists the model names of brand i.
     */
    private List<List<String>> allModels;
    /**
     * Row i holds brand i's command-data indexes as strings, one for each model in row i of
     * allModels.
     */
    private List<List<String>> allCmdDataIndexs;
    /**
     * Set on its own; nothing here sorts it or ties it to allBrands.
     */
    private List<IrBrand> sortedBrands;

    public List<String> getAllBrands() {
        return allBrands;
    }

    public void setAllBrands(List<String> allBrands) {
        this.allBrands = allBrands;
    }

    public List<List<String>> getAllModels() {
        return allModels;
    }

    public void setAllModels(List<List<String>> allModels) {
        this.allModels = allModels;
    }

    public List<List<String>> getAllCmdDataIndexs() {
        return allCmdDataIndexs;
    }

    public void setAllCmdDataIndexs(List<List<String>> allCmdDataIndexs) {
        this.allCmdDataIndexs = allCmdDataIndexs;
    }

    public List<IrBrand> getSortedBrands() {
        return sortedBrands;
    }

    public void setSortedBrands(List<IrBrand> sortedBrands) {
        this.sortedBrands = sortedBrands;
    }
}

/*
 * Entity keyed by id that holds one Integer code.
 */
package com.torsano.greendao;

/**
 * A function of the app that the community has enabled, by its code.
 */
public class FunctionConfig {
    private Long id;
    private Integer code;

    /**
     * Needed because EntityDao creates entities with newInstance.
     */
    public FunctionConfig() {
    }

    public FunctionConfig(Integer code) {
        this.code = code;
    }
}

/*
 * Entity keyed by id with three text fields that EntityDao fills by reflection and getters expose.
 */
package com.torsano.greendao;

/**
 * 智能信箱
 */
public class LetterBox {
    private Long id;
    private String serverAddress;
    private String endpoint;
    private String name;

    public String getServerAddress() {
        return serverAddress;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getName() {
        return name;
    }
}

/*
 * Fluent builder for the letter box admin device config: each setter stores one value and returns
 * this, so calls chain.
 */
package com.torsano.accesscontrol.model;

/**
 * The smart letter box's admin device, as the push side builds it.
 */
public class SmartLetterBoxConfig extends DeviceConfig {
    public String phone;
    private String serverAddress;
    private String endpoint;

    /**
     * type, serial, xid and name have no fields here; they write the inherited notify type,
     * payload, user token and target name.
     */
    public SmartLetterBoxConfig type(int type) { setNotifyType(type); return this; }
    public SmartLetterBoxConfig serial(String serial) { setPayload(serial); return this; }
    public SmartLetterBoxConfig xid(String xid) { setUserToken(xid); return this; }
    public SmartLetterBoxConfig serverAddress(String serverAddress) { this.serverAddress = serverAddress; return this; }
    public SmartLetterBoxConfig endpoint(String endpoint) { this.endpoint = endpoint; return this; }
    public SmartLetterBoxConfig name(String name) { setTargetName(name); return this; }
}

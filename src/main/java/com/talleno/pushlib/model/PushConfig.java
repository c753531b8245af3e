/*
 * A serializable user identity built with chained setters, for example new
 * PushConfig().xid(a).name(b). Each setter returns the same object, and null values are kept as
 * given.
 */
package com.talleno.pushlib.model;

import java.io.Serializable;

/**
 * The user the push service receives messages for.
 */
public class PushConfig implements Serializable {
    private String xid;
    private String name;

    public PushConfig xid(String xid) {
        this.xid = xid;
        return this;
    }

    public PushConfig name(String name) {
        this.name = name;
        return this;
    }

    public String getXid() {
        return xid;
    }

    public String getName() {
        return name;
    }
}

/*
 * An immutable, serializable value of four strings that CallMessageReceiver builds from a call
 * push and puts in the call screen's data extra. Being Serializable is what lets it travel in that
 * extra.
 */
package com.talleno.call.models;

import java.io.Serializable;

/**
 * A door call as the push hands it to the call screens: call id, door address, visitor's face
 * image and a description.
 */
public class CallMessage implements Serializable {
    private String callId;
    private String address;
    /**
     * May be null when the push carried no image, because the receiver reads it with
     * optString(image, null).
     */
    private String image;
    private String desc;

    public CallMessage(String callId, String address, String image, String desc) {
        this.callId = callId;
        this.address = address;
        this.image = image;
        this.desc = desc;
    }

    public String getCallId() {
        return callId;
    }

    public String getAddress() {
        return address;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }
}

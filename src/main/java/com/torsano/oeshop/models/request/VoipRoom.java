/*
 * Holds one room string, which can be set but has no getter.
 */
package com.torsano.oeshop.models.request;

/**
 * The room (call peer) a call snapshot belongs to, sent along with its upload.
 */
public class VoipRoom {
    private String room;

    public void setRoom(String room) {
        this.room = room;
    }
}

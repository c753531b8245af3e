/*
 * An immutable, serializable pair copied from the push channel's EXTRA_TITLE and EXTRA_MESSAGE.
 * Either field may be null when the channel left that extra out.
 */
package com.talleno.pushlib.model;

import java.io.Serializable;

/**
 * One in-app push message as the push service hands it to OEPushReceiver (extra pushData).
 */
public class PushMessage implements Serializable {
    private final String title;
    private final String content;

    public PushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}

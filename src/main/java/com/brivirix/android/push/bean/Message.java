/*
 * The payload text is fixed at construction and never changes.
 */
package com.brivirix.android.push.bean;

/**
 * A message from a ROM push channel; content is the payload the server sent.
 */
public class Message {
    private final String content;

    public Message(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

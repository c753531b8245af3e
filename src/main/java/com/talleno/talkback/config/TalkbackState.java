/*
 * One process-wide volatile flag that any thread can read or write without locking.
 */
package com.talleno.talkback.config;

/**
 * Whether an intercom call is going on.
 */
public class TalkbackState {
    public static volatile boolean isCalling = false;
}

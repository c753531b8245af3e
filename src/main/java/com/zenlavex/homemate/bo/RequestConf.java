/*
 * A single public timeout field that is zero unless it is set.
 */
package com.zenlavex.homemate.bo;

/**
 * Timeouts of one request; MinaSocket.send waits lastTimeoutTime ms for the write (no limit at 0).
 */
public class RequestConf {
    public long lastTimeoutTime;
}

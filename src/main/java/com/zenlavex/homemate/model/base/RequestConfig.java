/*
 * Pairs a command's destination with its RequestConf; toString prints only the target, so
 * requestConf stays out of log lines.
 */
package com.zenlavex.homemate.model.base;

import com.zenlavex.homemate.bo.RequestConf;

/**
 * Where a request goes: target 1 is the server, any other value the gateway named by its uid.
 */
public class RequestConfig {
    public int target;
    public RequestConf requestConf;

    @Override
    public String toString() {
        return "target=" + target;
    }
}

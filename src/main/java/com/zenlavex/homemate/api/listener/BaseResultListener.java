/*
 * Extends EventDataListener and nests DataListener, which receives a plain result code and data
 * object instead of a whole event.
 */
package com.zenlavex.homemate.api.listener;

/**
 * The listener that the public API hands to each request.
 */
public interface BaseResultListener extends EventDataListener {

    /**
     * Receives a result with its data (the new account's userId after a registration).
     */
    interface DataListener {
        void onResultReturn(int result, Object data);
    }
}

/*
 * Passes the event's status and the payload's userId to the wrapped listener; the userId is null
 * when the payload has none, and nothing happens if no listener was given.
 */
package com.zenlavex.homemate.api;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * Hands a registration's answer on as its result and the new account's userId.
 */
class RegisterByEmailDataListener implements EventDataListener {
    private final BaseResultListener.DataListener dataListener;

    RegisterByEmailDataListener(BaseResultListener.DataListener dataListener) {
        this.dataListener = dataListener;
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (dataListener != null) {
            // optString with a null fallback yields null rather than an empty string when userId
            // is absent.
            dataListener.onResultReturn(event.getResult(), event.getPayload().optString("userId", null));
        }
    }
}

/*
 * One callback that receives the whole BaseEvent; the result and the payload are read from it.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Receives the answer to a request: its result (0 for success) and the answer's data.
 */
public interface EventDataListener {
    void onResultReturn(BaseEvent event);
}

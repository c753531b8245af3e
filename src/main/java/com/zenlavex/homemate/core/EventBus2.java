/*
 * A separate EventBus instance created once, so its subscribers never receive events posted to the
 * default bus.
 */
package com.zenlavex.homemate.core;

import de.greenrobot.event.EventBus;

/**
 * The SDK's event bus towards the app (logouts, device properties), apart from the default bus
 * that carries socket answers inside the SDK.
 */
public class EventBus2 {
    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getInstance() {
        return INSTANCE;
    }
}

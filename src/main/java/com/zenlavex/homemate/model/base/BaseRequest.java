/*
 * Subclasses fill the Command from command() and pass it to request(), which records its serial,
 * registers for events of this cmd and sends it asynchronously. onBackgroundThreadReport ignores
 * events that carry another serial. The first match unregisters this request, runs onSuccess when
 * the result is 0, and then passes the event to the listener whatever the result.
 */
package com.zenlavex.homemate.model.base;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * A request to the server: sends one command and hands the answer with the same serial to its
 * EventDataListener.
 */
public abstract class BaseRequest extends BaseAppToGatewayOrServer {
    private final int cmd;
    private volatile long serial = -1;

    protected BaseRequest(Context context, int cmd) {
        mContext = context;
        this.cmd = cmd;
    }

    protected Command command() {
        return new Command(cmd, null);
    }

    protected void request(Command command) {
        serial = command.serial;
        registerEvent(this, cmd);
        doRequestAsync(command);
    }

    /** Called with a successful answer before the listener. */
    protected void onSuccess(BaseEvent event) {
    }

    @Override
    protected void onBackgroundThreadReport(BaseEvent event) {
        if (event.getSerial() != serial) {
            return;
        }
        // Unregistering before the callbacks means only this first matching answer is handled.
        unregisterEvent(this);
        if (event.getResult() == 0) {
            onSuccess(event);
        }
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }
}

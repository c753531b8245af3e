/*
 * Builds the IoHandler for MINA connections and keeps the latest one in a static field until
 * release(). Each opened session, server or gateway alike, goes to the same MinaSocket.setSession
 * call. Each decoded JSONObject is logged and then posted on the default EventBus.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.util.MyLogger;

import de.greenrobot.event.EventBus;

import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

/**
 * The connector's handler: posts each decoded message on the default EventBus, a report (cmd 53)
 * as an OOReportEvent and any other message as the BaseEvent that answers a request.
 */
public class MinaHandlers {
    private static IoHandler handler;

    public static synchronized IoHandler createHandler(Context context) {
        // Each call makes a new handler and overwrites the stored one; the context argument is not
        // used.
        handler = new IoHandlerAdapter() {
            @Override
            public void sessionOpened(IoSession session) {
                MinaSocket.setSession(session);
            }

            @Override
            public void messageReceived(IoSession session, Object message) {
                JSONObject json = (JSONObject) message;
                MyLogger.commLog().d("receive " + json);
                // Only a cmd equal to Command.REPORT becomes an OOReportEvent. A message without
                // cmd reads as 0 through optInt and becomes a BaseEvent.
                EventBus.getDefault().post(json.optInt("cmd") == Command.REPORT ? new OOReportEvent(json) : new BaseEvent(json));
            }

            @Override
            public void exceptionCaught(IoSession session, Throwable cause) {
                MyLogger.commLog().e("session " + session + ": " + cause);
                // closeNow drops the session at once, without waiting for queued writes to flush.
                session.closeNow();
            }
        };
        return handler;
    }

    /** Drops the handler of a connector that is being replaced. */
    public static synchronized void release() {
        handler = null;
    }
}

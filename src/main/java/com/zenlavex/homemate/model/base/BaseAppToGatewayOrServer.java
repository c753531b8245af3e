/*
 * Base for classes that talk to a gateway or the server. It sends Commands on a new thread per
 * request and registers the object with the default EventBus. Background-thread events are
 * filtered by a set of accepted command numbers before they reach an overridable hook.
 * returnResult builds a status reply and routes it over the gateway's own connection when one is
 * open, otherwise through the server; mContext, when set, blocks sends while the network is down.
 */
package com.zenlavex.homemate.model.base;

import android.content.Context;

import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.NetUtil;

import de.greenrobot.event.EventBus;

import org.apache.mina.util.ConcurrentHashSet;

public class BaseAppToGatewayOrServer {
    protected EventDataListener eventDataListener;
    protected Context mContext;
    private ConcurrentHashSet<Integer> mAcceptCmds;

    public BaseAppToGatewayOrServer() {
        mAcceptCmds = new ConcurrentHashSet<Integer>();
    }

    /**
     * A null mContext skips the network check. With the network down, any request is dropped
     * silently, even a null command, which would otherwise throw.
     */
    protected synchronized void doRequestAsync(final Command command) {
        if (mContext != null && !NetUtil.isNetworkEnable(mContext)) {
            MyLogger.commLog().e("doRequestAsync()-Network disconnect.");
            return;
        }
        if (command == null) {
            MyLogger.commLog().e("doRequestAsync()-Can't obtain command.");
            throw new NullPointerException("Command is empty.");
        }
        new Thread() {
            @Override
            public void run() {
                SocketRequest.request(command);
            }
        }.start();
    }

    /**
     * The isRegistered guard makes repeated calls safe to register once; each call only adds cmd
     * to this object's accepted set.
     */
    protected void registerEvent(BaseAppToGatewayOrServer object, int cmd) {
        if (!EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().register(object);
        }
        mAcceptCmds.add(Integer.valueOf(cmd));
    }

    protected void registerEvent(BaseAppToGatewayOrServer object) {
        if (!EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().register(object);
        }
    }

    /**
     * Clears every accepted command at once, not only those added for object.
     */
    protected void unregisterEvent(BaseAppToGatewayOrServer object) {
        if (EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().unregister(object);
        }
        mAcceptCmds.clear();
    }

    protected void onBackgroundThreadReport(BaseEvent event) {

    }

    /**
     * Final, so subclasses react through onBackgroundThreadReport; null events and events whose
     * cmd was never registered are ignored.
     */
    public final void onEventBackgroundThread(BaseEvent event) {
        if (event == null) {
            return;
        }
        int cmd = event.getCmd();
        if (mAcceptCmds.contains(cmd)) {
            onBackgroundThreadReport(event);
        }
    }

    protected void returnResult(String target, int cmd, long serial, int result) {
        Command command = new Command(cmd, target, serial).put("status", result);
        // Target 0 uses the gateway's own session and 1 the server, since MinaSocket.send maps 1
        // to the server key; a reply for a gateway with no open session therefore goes via the
        // server.
        command.requestConfig.target = MinaSocket.isGatewayConnected(target) ? 0 : 1;
        doRequestAsync(command);
    }

    public void setEventDataListener(EventDataListener eventDataListener) {
        this.eventDataListener = eventDataListener;
    }
}

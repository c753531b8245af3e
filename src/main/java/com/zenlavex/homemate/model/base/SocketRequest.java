/*
 * Sends a command synchronously on the calling thread. request() resolves the target key from the
 * command's uid and RequestConfig, connects that target if needed, then sends the command's bytes.
 * Both methods lock the class, so two callers never connect or send through here at once. A
 * nonzero code from connect or send is posted as a BaseEvent with the command's serial, so the
 * waiting BaseRequest still gets an answer.
 */
package com.zenlavex.homemate.model.base;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.socket.MinaSocket;

import de.greenrobot.event.EventBus;

/**
 * Sends a command over MinaSocket, connecting the server or the gateway first. The answer comes
 * back through MinaHandlers; a request that cannot be sent is answered here with the socket's
 * return code.
 */
public class SocketRequest {

    /** The server's host: the setting oeshop.homemate.host. */
    public static String serverHost() {
        // Read once and cached in MinaSocket.sServerHost; a later change to the property has no
        // effect while the cache is set.
        if (MinaSocket.sServerHost == null) {
            MinaSocket.sServerHost = System.getProperty("oeshop.homemate.host", "api.smarthome.example");
        }
        return MinaSocket.sServerHost;
    }

    /** Connects the server ("server") or a gateway (its uid) unless it is connected; 0 when it is. */
    public static synchronized int connect(String target) {
        if (MinaSocket.KEY_SERVER.equals(target)) {
            return MinaSocket.isServerConnected() ? 0 : MinaSocket.connectServer(serverHost());
        }
        return MinaSocket.isGatewayConnected(target) ? 0 : MinaSocket.connectGateway(target);
    }

    public static synchronized void request(Command command) {
        String target = MinaSocket.getTarget(command.uid, command.requestConfig);
        int result = connect(target);
        if (result == 0) {
            result = MinaSocket.send(target, command.toBytes(), command.requestConfig);
        }
        if (result != 0) {
            EventBus.getDefault().post(new BaseEvent(command.cmd, command.serial, command.uid, result));
        }
    }
}

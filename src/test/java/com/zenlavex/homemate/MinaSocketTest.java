package com.zenlavex.homemate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.socket.MinaSocket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.HomeMateServer;

/** Connections to the server and a gateway, and the socket's return codes. */
@RunWith(RobolectricTestRunner.class)
public class MinaSocketTest {
    /**
     * Shared by both tests and started once in startServers. Its host is passed to every
     * connectServer call.
     */
    private static HomeMateServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeMateServer.start();
        HomeMateServer.startGateway("gw-1");
        // a loopback address where nothing listens
        System.setProperty("oeshop.homemate.gateway.gw-dead", "127.0.0.1");
    }

    @Test
    public void connectsSendsAndDisconnects() {
        assertEquals(0, MinaSocket.connectServer(server.host));
        assertTrue(MinaSocket.isServerConnected());
        Command heartbeat = new Command(Command.HEARTBEAT, null);
        // A heartbeat built with no gateway id is sent under the "gw-1" key while only the server
        // is connected, and the send still returns 0.
        assertEquals(0, MinaSocket.send("gw-1", heartbeat.toBytes(), heartbeat.requestConfig));

        assertEquals(0, MinaSocket.connectGateway("gw-1"));
        assertTrue(MinaSocket.isGatewayConnected("gw-1"));
        Command toGateway = new Command(Command.HEARTBEAT, "gw-1");
        assertEquals(0, MinaSocket.send("gw-1", toGateway.toBytes(), toGateway.requestConfig));

        // Disconnecting the gateway leaves the server connection open; each key is closed on its
        // own.
        MinaSocket.disconnect("gw-1");
        assertFalse(MinaSocket.isGatewayConnected("gw-1"));
        assertTrue(MinaSocket.isServerConnected());
        MinaSocket.disconnect(MinaSocket.KEY_SERVER);
        assertFalse(MinaSocket.isServerConnected());
    }

    @Test
    public void returnCodes() {
        Command command = new Command(Command.HEARTBEAT, "gw-1");
        // The test expects 351 for a gateway id with no address set, and 258 for "gw-dead", whose
        // loopback address has no listener.
        assertEquals(351, MinaSocket.connectGateway("gw-unknown"));
        assertEquals(258, MinaSocket.connectGateway("gw-dead"));
        // A null payload gives 259. The bytes of the gateway-bound command give 258, since no
        // gateway session for "gw-1" exists at this point in either test order.
        assertEquals(259, MinaSocket.send("gw-1", null, command.requestConfig));
        assertEquals(258, MinaSocket.send("gw-1", command.toBytes(), command.requestConfig));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, both calls return 319, even for the null payload that gave 259
        // above. The saved NetworkInfo is then put back so the later steps have a network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(319, MinaSocket.send("gw-1", null, command.requestConfig));
        assertEquals(319, MinaSocket.connectGateway("gw-dead"));
        shadowOf(connectivity).setActiveNetworkInfo(online);

        assertEquals(0, MinaSocket.connectServer(server.host));
        // a write that went out means the session is registered, so release finds it
        Command heartbeat = new Command(Command.HEARTBEAT, null);
        assertEquals(0, MinaSocket.send("gw-1", heartbeat.toBytes(), heartbeat.requestConfig));
        // After releaseSocket the server reads as disconnected and connectServer gives 258. It
        // returns 0 again only after initSocket.
        MinaSocket.releaseSocket();
        assertFalse(MinaSocket.isServerConnected());
        assertEquals(258, MinaSocket.connectServer(server.host));
        MinaSocket.initSocket();
        assertEquals(0, MinaSocket.connectServer(server.host));
    }
}

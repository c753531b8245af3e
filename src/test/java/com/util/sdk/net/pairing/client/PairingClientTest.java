/*
 * Tests PairingClient's query against StandInServer. pair() installs a listener, sends one request
 * and polls, sleeping and idling the main looper, until a result arrives. The first test runs a
 * query before the camera reports, then a camera report by HTTP POST, a query after it, and an
 * empty id. The second test swaps in an HTML page at the query path to show that a reply that is
 * not JSON fails.
 */
package com.util.sdk.net.pairing.client;

import static org.junit.Assert.assertEquals;

import com.basic.G;
import com.sun.net.httpserver.HttpContext;
import com.util.model.Device;
import com.util.sdk.SdkCallbacks;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PairingClientTest {
    private static StandInServer server;

    private final List<String> results = new ArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        server = StandInServer.start();
    }

    private void pair(String id) throws InterruptedException {
        PairingClient client = PairingClient.getInstance();
        client.setListener(new SdkCallbacks.PairingListener() {
            @Override
            public void onResult(int result) {
                results.add("result " + result);
            }

            @Override
            public void onDevice(Device device) {
                // A device is logged as its id, st_7_nType and login name, so one string checks
                // all three.
                results.add(device.getId() + " " + device.getDeviceInfo().st_7_nType + " "
                        + G.ToString(device.getDeviceInfo().st_4_loginName));
            }
        });
        // Counting from before means only this request's result ends the wait. 100 rounds of 50 ms
        // give up after about five seconds without failing, and the assertions catch a missing
        // result.
        int before = results.size();
        client.requestPairing(id);
        for (int i = 0; i < 100 && results.size() == before; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theCameraThatJoinedWithTheIdIsPaired() throws Exception {
        PairingClient client = PairingClient.getInstance();
        String id = client.getUuid();
        // getUuid returns the same id on every call, so the camera and the client agree on it.
        assertEquals(id, client.getUuid());

        pair(id);
        // The camera's side reports the id with its serial and type. The next query for that id
        // returns them.
        HttpURLConnection camera = (HttpURLConnection) new URL(
                server.url("/pairing/report?B=" + id + "&sn=SN-P9&type=7")).openConnection();
        camera.setRequestMethod("POST");
        assertEquals(200, camera.getResponseCode());
        pair(id);
        pair("");

        // Before any report the query gives -3. After the report it gives 0 and then the device.
        // The empty id gives -2.
        assertEquals("result -3", results.get(0));
        assertEquals("result 0", results.get(1));
        assertEquals("SN-P9 7 admin", results.get(2));
        assertEquals("result -2", results.get(3));
    }

    @Test
    public void aReplyThatIsNotJsonFails() throws Exception {
        HttpContext page = server.handle("/pairing/query", exchange -> StandInServer.reply(
                exchange, 200, "text/html", "<html>Service busy</html>".getBytes(StandardCharsets.UTF_8)));
        try {
            pair("any");
        } finally {
            // Removing the context in finally restores the shared server even if pair throws, so
            // other tests see the normal handler.
            page.getServer().removeContext(page);
        }
        assertEquals(List.of("result -2"), results);
    }
}

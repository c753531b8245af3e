/*
 * Holds the process's one WifiManager handle for the door tasks: connect adds and enables a
 * network configuration, request holds a short TCP exchange with the DHCP gateway of the current
 * network, and release removes the network connect added. networkId is the state connect and
 * release share, and only the latest added network is held.
 */
package com.torsano.accesscontrol.cnew.helper;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The door tasks' Wi-Fi side: joins a station's network and talks to the station on the network's
 * gateway, one text line each way ("OPEN unit station serial" answered by "OK" or a refusal).
 */
public class DoorManager {
    private static DoorManager instance;

    private final WifiManager wifi;
    private int networkId = -1;

    private DoorManager(Context context) {
        wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized DoorManager getInstance(Context context) {
        if (instance == null) {
            instance = new DoorManager(context);
        }
        return instance;
    }

    /** An SSID as scans and connection info quote it, without the quotes. */
    public static String formatSsid(String ssid) {
        // Only a string of at least two characters quoted at both ends is stripped: a quoted Door
        // gives Door, while a lone quote or unquoted Door stays as it is.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public synchronized boolean connect(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        // Stripping first keeps an already quoted SSID from getting a second pair of quotes.
        config.SSID = "\"" + formatSsid(ssid) + "\"";
        if (password == null || password.isEmpty()) {
            // A null or empty password configures an open network; otherwise the password is
            // stored as a quoted pre-shared key.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        networkId = wifi.addNetwork(config);
        // True only when the network was added and enabling it succeeded; true as the second
        // argument asks the system to disable other networks.
        return networkId != -1 && wifi.enableNetwork(networkId, true);
    }

    public String request(int port, String line) {
        DhcpInfo dhcp = wifi.getDhcpInfo();
        int gateway = dhcp == null ? 0 : dhcp.gateway;
        // DhcpInfo keeps the address with its lowest byte first, so the parts are read from the
        // low end; without DHCP info every part is 0.
        String host = (gateway & 0xFF) + "." + ((gateway >> 8) & 0xFF) + "." + ((gateway >> 16) & 0xFF) + "." + ((gateway >> 24) & 0xFF);
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 1000);
            // Connecting may take 1 s and the answer 2 s; a timeout throws, which gives null.
            socket.setSoTimeout(2000);
            OutputStream out = socket.getOutputStream();
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            // Only the first line is read; a station that closes without sending one also gives
            // null.
            return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
        } catch (IOException e) {
            return null;
        }
    }

    /** Leaves the station's network again. */
    public synchronized void release() {
        if (networkId != -1) {
            wifi.removeNetwork(networkId);
            networkId = -1;
        }
    }
}

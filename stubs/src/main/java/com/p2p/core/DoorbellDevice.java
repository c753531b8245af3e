// Stand-in for the doorbell behind the Gwell P2P SDK: one device per id, kept in memory. It holds
// what the app's commands change (password, video mode, volume, bound alarm ids, lock, talk,
// stream) and a press of its button rings through P2PHandler's IP2P callback.
package com.p2p.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoorbellDevice {
    private static final Map<String, DoorbellDevice> DEVICES = new HashMap<>();

    public final String id;
    /** Null until setInitPassword: a device without one answers a call as reset (reason 0). */
    public String password;
    public int videoMode = 6;
    public int volume = 5;
    public final List<String> alarmIds = new ArrayList<>();
    public final List<String> commands = new ArrayList<>();
    public int gpioWrites;
    public boolean streaming;
    public boolean talking;
    public int ip;

    private DoorbellDevice(String id) {
        this.id = id;
    }

    public static synchronized DoorbellDevice get(String id) {
        DoorbellDevice device = DEVICES.get(id);
        if (device == null) {
            device = new DoorbellDevice(id);
            DEVICES.put(id, device);
        }
        return device;
    }

    /** Somebody pressed the button: the device reports a doorbell alarm (type 13). */
    public void ring() {
        P2PHandler.getInstance().alarm(id, 13);
    }
}

// Stand-in for the XM camera cloud and the cameras behind it (no such server or device here): it
// keeps accounts, their devices, the cameras' online state and their JSON configs in memory, and
// the local device list in a file; FunSDK answers the app's requests from this state.
package com.lib;

import com.basic.G;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Cloud {
    public static final int NO_SERVER = -100;
    public static final int NO_ACCOUNT = -101;
    public static final int WRONG_PASSWORD = -102;
    public static final int NO_DEVICE = -103;
    public static final int NO_CONFIG = -104;

    /** A camera: its record, whether it is online, its wake state and its configs by name. */
    public static final class Camera {
        final SDBDeviceInfo info = new SDBDeviceInfo();
        public boolean online = true;
        public int wakeState;
        public final Map<String, String> configs = new LinkedHashMap<>();
    }

    private static final Map<String, String> passwords = new LinkedHashMap<>();
    private static final Map<String, List<String>> bound = new LinkedHashMap<>();
    private static final Map<String, Camera> cameras = new LinkedHashMap<>();

    private Cloud() {
    }

    public static synchronized void addAccount(String user, String password) {
        passwords.put(user, password);
        bound.put(user, new ArrayList<>());
    }

    public static synchronized Camera addCamera(String serial, String name, int type) {
        Camera camera = new Camera();
        G.SetValue(camera.info.st_0_Devmac, serial);
        G.SetValue(camera.info.st_1_Devname, name);
        camera.info.st_7_nType = type;
        cameras.put(serial, camera);
        return camera;
    }

    public static synchronized Camera camera(String serial) {
        return cameras.get(serial);
    }

    public static synchronized void bind(String user, String serial) {
        if (!bound.get(user).contains(serial)) {
            bound.get(user).add(serial);
        }
    }

    public static synchronized List<String> devicesOf(String user) {
        return new ArrayList<>(bound.get(user));
    }

    /** 0, or why the account can't sign in. */
    static synchronized int check(String user, String password) {
        if (!passwords.containsKey(user)) {
            return NO_ACCOUNT;
        }
        return passwords.get(user).equals(password) ? 0 : WRONG_PASSWORD;
    }

    /** The account's device records, back to back. */
    static synchronized byte[] records(String user) {
        List<byte[]> parts = new ArrayList<>();
        for (String serial : bound.get(user)) {
            parts.add(G.ObjToBytes(cameras.get(serial).info));
        }
        return join(parts);
    }

    /** The records kept in the local device list file at path (none when it is missing). */
    static byte[] localRecords(String path) throws IOException {
        File file = new File(path);
        return file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
    }

    static void addLocal(String path, byte[] record) throws IOException {
        Files.write(new File(path).toPath(), record, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static byte[] join(List<byte[]> parts) {
        int size = 0;
        for (byte[] part : parts) {
            size += part.length;
        }
        byte[] all = new byte[size];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, all, at, part.length);
            at += part.length;
        }
        return all;
    }

    static String json(String serial, String name) {
        Camera camera = camera(serial);
        return camera == null ? null : camera.configs.get(name);
    }
}

// Stand-in for the XM camera SDK's FunSDK entry point (the vendor's native SDK is not to be had):
// receivers register for an id; requests are answered from the in-memory Cloud as messages
// (5000 device list, 5004 add, 5009 state, 5128 config, 5501 live video started) posted to the
// receiver on the main thread, as the SDK does. The cloud answers only when SysInitNet named the loopback host, where
// runs and tests point the server setting.
package com.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.basic.G;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.video.opengl.GLSurfaceView20;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FunSDK {
    private static final Map<Integer, IFunSDKResult> receivers = new HashMap<>();
    private static final Map<Integer, LivePlayer> players = new HashMap<>();
    private static int nextId = 1;
    private static String servers;
    private static String localPath;
    /** The signed-in account; null for the local list. */
    private static String user;

    public static synchronized int GetId(int id, IFunSDKResult receiver) {
        if (id == 0) {
            id = nextId++;
        }
        receivers.put(id, receiver);
        return id;
    }

    public static synchronized void UnRegUser(int id) {
        receivers.remove(id);
    }

    /** Texts are shown as they are. */
    public static String TS(String text) {
        return text;
    }

    public static int SysInitNet(String serverList, int port) {
        servers = serverList;
        return 0;
    }

    public static int SysInitLocal(String path) {
        localPath = path;
        return 0;
    }

    public static int SysGetDevList(int id, String account, String password, int seq) {
        MsgContent content = content(account, seq);
        if (account == null || account.isEmpty()) {
            user = null;
            try {
                content.pData = Cloud.localRecords(localPath);
            } catch (IOException | RuntimeException e) {
                return post(id, 5000, Cloud.NO_DEVICE, content);
            }
        } else {
            int check = reachable() ? Cloud.check(account, password) : Cloud.NO_SERVER;
            if (check < 0) {
                return post(id, 5000, check, content);
            }
            user = account;
            content.pData = Cloud.records(account);
        }
        return post(id, 5000, content.pData.length / G.Sizeof(new SDBDeviceInfo()), content);
    }

    /** Adds the device to the signed-in account, or to the local list. */
    public static int SysAddDevice(int id, byte[] record, String options, String unused, int seq) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        G.BytesToObj(info, record);
        String serial = G.ToString(info.st_0_Devmac);
        MsgContent content = content(serial, seq);
        if (user == null) {
            try {
                Cloud.addLocal(localPath, record);
            } catch (IOException | RuntimeException e) {
                return post(id, 5004, Cloud.NO_DEVICE, content);
            }
        } else if (Cloud.camera(serial) == null) {
            return post(id, 5004, Cloud.NO_DEVICE, content);
        } else {
            Cloud.bind(user, serial);
        }
        return post(id, 5004, 0, content);
    }

    /** One 5009 reply a device: arg1 1 online, 0 offline; seq is the number of devices asked. */
    public static int SysGetDevState(int id, String ids, int count) {
        for (String serial : ids.split(";")) {
            if (!serial.isEmpty()) {
                Cloud.Camera camera = Cloud.camera(serial);
                int state = camera == null ? Cloud.NO_DEVICE : camera.online ? 1 : 0;
                post(id, 5009, state, content(serial, count));
            }
        }
        return 0;
    }

    /** Type 8 is the camera's wake state. */
    public static int GetDevState(String serial, int type) {
        Cloud.Camera camera = Cloud.camera(serial);
        return camera != null && type == 8 ? camera.wakeState : 0;
    }

    /** Answers 5128 with the named config's JSON, as the camera keeps it. */
    public static int DevGetConfigByJson(int id, String serial, String name, int bufferSize, int msgType,
            int seq, int channel) {
        MsgContent content = content(name, seq);
        Cloud.Camera camera = Cloud.camera(serial);
        if (camera == null || !camera.online) {
            return post(id, 5128, Cloud.NO_DEVICE, content);
        }
        String json = Cloud.json(serial, name);
        if (json == null) {
            return post(id, 5128, Cloud.NO_CONFIG, content);
        }
        content.pData = json.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return post(id, 5128, 0, content);
    }

    /** Plays the camera's live video into the view; 5501 tells whether it started. */
    public static synchronized int MediaRealPlay(int id, String serial, int channel, int stream, SurfaceView view,
            int seq) {
        Cloud.Camera camera = Cloud.camera(serial);
        if (camera == null || !camera.online) {
            post(id, 5501, Cloud.NO_DEVICE, content(serial, seq));
            return 0;
        }
        LivePlayer player = new LivePlayer(camera, (GLSurfaceView20) view);
        players.put(nextId, player);
        player.start();
        post(id, 5501, 0, content(serial, seq));
        return nextId++;
    }

    public static synchronized void MediaStop(int player) {
        LivePlayer stopped = players.remove(player);
        if (stopped != null) {
            stopped.stop();
        }
    }

    private static boolean reachable() {
        return servers != null && servers.contains("127.0.0.1");
    }

    private static MsgContent content(String str, int seq) {
        MsgContent content = new MsgContent();
        content.str = str;
        content.seq = seq;
        return content;
    }

    static int post(final int id, int what, int arg1, final MsgContent content) {
        final Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IFunSDKResult receiver;
                synchronized (FunSDK.class) {
                    receiver = receivers.get(id);
                }
                if (receiver != null) {
                    receiver.OnFunSDKResult(msg, content);
                }
            }
        });
        return 0;
    }
}

// Stand-in for the Gwell P2P SDK's P2PHandler: commands go to the in-memory DoorbellDevice of the
// given id and its answers come back, posted on the main looper, through the IP2P and ISetting
// callbacks handed to p2pInit. Only the members the app calls.
package com.p2p.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class P2PHandler {
    public static final int RESULT_OK = 0;
    public static final int RESULT_PASSWORD_ERROR = 3;
    public static final int RESULT_REFUSED = 4;
    /** vReject reasons: 0 the device has no password (reset), 1 wrong password. */
    public static final int REASON_RESET = 0;
    public static final int REASON_PASSWORD = 1;

    private static final P2PHandler INSTANCE = new P2PHandler();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private P2PInterface.IP2P p2p;
    private P2PInterface.ISetting setting;
    private DoorbellDevice current;
    private String recordPath;
    private File shotFile;

    public static P2PHandler getInstance() {
        return INSTANCE;
    }

    public void p2pInit(Context context, P2PInterface.IP2P p2p, P2PInterface.ISetting setting) {
        this.p2p = p2p;
        this.setting = setting;
    }

    /** The device keeps the password in the form this returns; the stand-in keeps it plain. */
    public String EntryPassword(String password) {
        return password == null ? "" : password.trim();
    }

    public void call(String userId, String password, boolean isOutCall, int callType, String callId,
                     String ipFlag, String pushMesg, int voiceType, String mainId, int subType) {
        final DoorbellDevice device = DoorbellDevice.get(callId);
        post(new Runnable() {
            @Override
            public void run() {
                if (p2p == null) {
                    return;
                }
                if (device.password == null) {
                    p2p.vReject(device.id, REASON_RESET, 0, 0);
                } else if (!authorized(device, password)) {
                    p2p.vReject(device.id, REASON_PASSWORD, 0, 0);
                } else {
                    current = device;
                    p2p.vAccept(1, 1);
                    p2p.vConnectReady();
                }
            }
        });
    }

    public void openAudioAndStartPlaying(int mode) {
        if (current != null) {
            current.streaming = true;
        }
    }

    public void setVideoMode(int mode) {
        if (current != null) {
            current.videoMode = mode;
        }
    }

    void setMute(boolean mute) {
        if (current != null) {
            current.talking = !mute;
        }
    }

    public void sendCustomCmd(String deviceId, String password, String cmd, int msgId) {
        DoorbellDevice device = DoorbellDevice.get(deviceId);
        if (authorized(device, password)) {
            device.commands.add(cmd);
        }
    }

    public void setGPIO1_0(String deviceId, String password, int msgId) {
        DoorbellDevice device = DoorbellDevice.get(deviceId);
        if (authorized(device, password)) {
            device.gpioWrites++;
        }
    }

    public void getBindAlarmId(String deviceId, String password, int msgId) {
        final DoorbellDevice device = DoorbellDevice.get(deviceId);
        final boolean ok = authorized(device, password);
        final String[] ids = device.alarmIds.toArray(new String[0]);
        post(new Runnable() {
            @Override
            public void run() {
                if (setting != null) {
                    setting.vRetGetBindAlarmId(device.id, ok ? RESULT_OK : RESULT_PASSWORD_ERROR, ok ? ids : null);
                }
            }
        });
    }

    public void setBindAlarmId(String deviceId, String password, int count, String[] ids, int msgId) {
        final DoorbellDevice device = DoorbellDevice.get(deviceId);
        final boolean ok = authorized(device, password);
        if (ok) {
            device.alarmIds.clear();
            for (int i = 0; i < Math.min(count, ids.length); i++) {
                device.alarmIds.add(ids[i]);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (setting != null) {
                    setting.vRetSetBindAlarmId(device.id, ok ? RESULT_OK : RESULT_PASSWORD_ERROR);
                }
            }
        });
    }

    /** Only a device without a password takes an initial one. */
    public void setInitPassword(String deviceId, String userId, String deviceNo, String password, int ip) {
        final DoorbellDevice device = DoorbellDevice.get(deviceId);
        final boolean ok = device.password == null;
        if (ok) {
            device.password = password;
            device.ip = ip;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (setting != null) {
                    setting.vRetSetInitPassword(device.id, ok ? RESULT_OK : RESULT_REFUSED);
                }
            }
        });
    }

    public void setVideoVolume(String deviceId, String password, int volume, int msgId) {
        final DoorbellDevice device = DoorbellDevice.get(deviceId);
        final boolean ok = authorized(device, password);
        if (ok) {
            device.volume = volume;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (setting != null) {
                    setting.vRetSetVideoVolume(device.id, ok ? RESULT_OK : RESULT_PASSWORD_ERROR, device.volume);
                }
            }
        });
    }

    public void getNpcSettings(String deviceId, String password, int msgId) {
        final DoorbellDevice device = DoorbellDevice.get(deviceId);
        final boolean ok = authorized(device, password);
        post(new Runnable() {
            @Override
            public void run() {
                if (setting != null) {
                    setting.vRetGetNpcSettings(device.id, ok ? RESULT_OK : RESULT_PASSWORD_ERROR,
                            device.videoMode, device.volume);
                }
            }
        });
    }

    /** Starts writing the stream to path; false when no stream is open or the file can't be made. */
    public boolean starRecoding(String path) {
        if (current == null || !current.streaming || path == null) {
            return false;
        }
        try {
            new FileOutputStream(path).close();
        } catch (IOException e) {
            return false;
        }
        recordPath = path;
        return true;
    }

    /** Ends the recording: the clip is written as an MP4 (ftyp box); returns 0 when none ran. */
    public int stopRecoding() {
        if (recordPath == null) {
            return 0;
        }
        // Only the header bytes written below go into the file, none of the received stream,
        // whereas the SDK's recording holds the video itself.
        byte[] brand = "ftypisom\0\0\2\0isomiso2mp41".getBytes(StandardCharsets.ISO_8859_1);
        try (FileOutputStream out = new FileOutputStream(recordPath)) {
            out.write(new byte[] {0, 0, 0, (byte) (brand.length + 4)});
            out.write(brand);
        } catch (IOException e) {
            return 0;
        } finally {
            recordPath = null;
        }
        return 1;
    }

    public boolean setScreenShotpath(String dirPath, String fileName) {
        File dir = new File(dirPath);
        shotFile = new File(dir, fileName);
        return dir.isDirectory() || dir.mkdirs();
    }

    File screenShotFile() {
        return current == null || !current.streaming ? null : shotFile;
    }

    /** Ends the call. */
    public void finish() {
        if (current != null) {
            current.streaming = false;
            current.talking = false;
        }
        current = null;
        recordPath = null;
    }

    void alarm(final String deviceId, final int type) {
        post(new Runnable() {
            @Override
            public void run() {
                if (p2p != null) {
                    p2p.vAllarmingWitghTime(deviceId, type, 0, 0, 0, 0, "", "", "", "", 0);
                }
            }
        });
    }

    private boolean authorized(DoorbellDevice device, String password) {
        return device.password != null && EntryPassword(device.password).equals(password);
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}

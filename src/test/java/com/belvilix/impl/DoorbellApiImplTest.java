/*
 * Checks DoorbellApiImpl and DoorbellDeviceApiImpl. Account calls answer through
 * SubscriberListener callbacks gathered by Answers, and device calls answer with broadcasts that
 * lastSetting picks out by action and key. LAN discovery is fed raw reply packets through
 * DeviceManager. Device state is read back from DoorbellDevice, and the main looper is idled after
 * device calls so their broadcasts are sent before the checks.
 */
package com.belvilix.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belvilix.activity.DoorbellControlActivity;
import com.belvilix.p2p.P2PEventListener;
import com.belvilix.p2p.lan.device.DeviceManager;
import com.belvilix.p2p.transport.RawPacket;
import com.belvilix.protocol.packet.LocalDevice;
import com.libhttp.entity.HttpResult;
import com.libhttp.entity.LoginResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.DoorbellDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoorbellApiImplTest {

    /**
     * Keeps every answer in arrival order: onNext adds the result object and onError adds the
     * error code string, so an element's type tells success from failure.
     */
    static class Answers<T> implements SubscriberListener<T> {
        final List<Object> got = new ArrayList<>();

        @Override
        public void onStart() {
        }

        @Override
        public void onNext(T result) {
            got.add(result);
        }

        @Override
        public void onError(String errorCode, Throwable throwable) {
            got.add(errorCode);
        }
    }

    @Test
    public void gwellAccountRegisterCheckAndLogin() {
        DoorbellApiImpl api = new DoorbellApiImpl(RuntimeEnvironment.getApplication());
        Answers<HttpResult> answers = new Answers<>();
        api.register2("door@example.com", "pw1", "Door", "86", "pw1", "pw1", "", "", answers);
        api.checkAccountExist2("door@example.com", answers);
        api.register2("door@example.com", "pw1", "Door", "86", "pw1", "pw1", "", "", answers);
        // Answers are read with no idle in between, so these calls are expected to have answered
        // by the time they return.
        assertEquals("0", ((HttpResult) answers.got.get(0)).getError_code());
        assertEquals("10902011", ((HttpResult) answers.got.get(1)).getError_code());
        // The check reports its code through onNext as an HttpResult, while the repeated register
        // reports the same code through onError.
        assertEquals("10902011", answers.got.get(2));

        Answers<LoginResult> login = new Answers<>();
        api.login2("door@example.com", "pw1", login);
        api.login2("door@example.com", "wrong", login);
        // A correct login gives a non-empty user id, and a wrong password arrives through onError.
        assertTrue(((LoginResult) login.got.get(0)).getUserID().length() > 0);
        assertEquals("10902003", login.got.get(1));
    }

    /**
     * Returns the newest ACTION_P2P_SETTING broadcast whose key extra matches, or null if there is
     * none. Searching newest first matters because several keys are answered more than once.
     */
    private static Intent lastSetting(Application app, String key) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (P2PEventListener.ACTION_P2P_SETTING.equals(sent.get(i).getAction())
                    && key.equals(sent.get(i).getStringExtra("key"))) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void deviceSettingsReachTheDoorbellAndAnswerBack() {
        Application app = RuntimeEnvironment.getApplication();
        DoorbellApiImpl api = new DoorbellApiImpl(app);
        DoorbellDeviceApiImpl deviceApi = new DoorbellDeviceApiImpl(app);
        DoorbellDevice device = DoorbellDevice.get("D500");

        api.setInitPassword2("D500", "u1", "D500", "777", "127.0.0.1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lastSetting(app, "initPassword").getIntExtra("result", -1));
        // The address string reaches the device as one int, with the first octet in the high byte.
        assertEquals(0x7f000001, device.ip);
        api.setInitPassword2("D500", "u1", "D500", "888", "127.0.0.1");
        shadowOf(Looper.getMainLooper()).idle();
        // A second initial password is refused: the device keeps "777" and the result is non-zero.
        assertEquals("777", device.password);
        assertTrue(lastSetting(app, "initPassword").getIntExtra("result", 0) != 0);

        deviceApi.setVideoVolume2("D500", "777", 8);
        deviceApi.fetchNpcSettings("D500", "777");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, lastSetting(app, "videoVolume").getIntExtra("volume", -1));
        Intent npc = lastSetting(app, "npcSettings");
        // The settings read answers with video mode 6 and the volume just set.
        assertEquals(6, npc.getIntExtra("videoMode", -1));
        assertEquals(8, npc.getIntExtra("volume", -1));
        // A wrong password makes the settings read answer with a non-zero result.
        deviceApi.fetchNpcSettings("D500", "bad");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastSetting(app, "npcSettings").getIntExtra("result", 0) != 0);

        api.bindAlarmId("D500", "777", 1, new String[] {"u9"}, "key");
        shadowOf(Looper.getMainLooper()).idle();
        // The device's alarm list becomes the given ids.
        assertEquals("[u9]", device.alarmIds.toString());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent changed = null;
        // Keeps the last ACTION_P2P_GET_ALARM broadcast, which is expected to carry type 2.
        for (Intent intent : sent) {
            if (DoorbellControlActivity.ACTION_P2P_GET_ALARM.equals(intent.getAction())) {
                changed = intent;
            }
        }
        assertEquals(2, changed.getIntExtra("type", -1));

        List<LocalDevice> found = new ArrayList<>();
        api.registerDeviceListener(7, found::add);
        // A reply with int 2 at offset 0, device id 500 at 16 and type 7 at 20, the offsets
        // ShakeData.parse reads.
        ByteBuffer reply = ByteBuffer.allocate(96).putInt(0, 2).putInt(16, 500).putInt(20, 7);
        DeviceManager.getInstance().receive(new RawPacket(reply.array(), "192.168.1.5"));
        // The same array with type 8, from another host; only the type-7 reply reaches the
        // listener registered for 7.
        DeviceManager.getInstance().receive(new RawPacket(reply.putInt(20, 8).array(), "192.168.1.6"));
        assertEquals(1, found.size());
        assertEquals("500", found.get(0).getDeviceId());
    }
}

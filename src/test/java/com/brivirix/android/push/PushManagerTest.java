/*
 * Checks that PushManager maps the device maker to a RomType, registers with that ROM's own push
 * client, stores the token it reports, forwards an alias to the active client and clears
 * notifications. Each case sets the maker through ShadowBuild first, because register, getToken
 * and setAlias follow the maker current at the call. A maker with no channel of its own falls to
 * OTHER and never gets a token.
 */
package com.brivirix.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.brivirix.android.push.bean.Message;
import com.brivirix.android.push.model.PushToken;
import com.brivirix.android.push.rom.RomType;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Keeps only the last token. It is volatile because registerOn reads it from the test thread
     * while the token may be written by a callback on another thread.
     */
    static class TokenListener implements PushListener {
        volatile String token;

        @Override public void onTokenReceived(Context context, String token) { this.token = token; }
        @Override public void onMessageReceived(Context context, Message message) { }
        @Override public void onMessageClicked(Context context, Message message) { }
        @Override public void onCommandReceived(Context context, String token) { }
        @Override public void onRegistered(Context context) { }
    }

    private String registerOn(String maker) throws InterruptedException {
        ShadowBuild.setManufacturer(maker);
        TokenListener listener = new TokenListener();
        PushManager.register(app, false, listener);
        PushManager.turnOnPush(app);
        // Polls up to 100 times at 100 ms, about ten seconds in all, idling the main looper each
        // round so callbacks posted there run. Returns null if no token came.
        for (int i = 0; i < 100 && listener.token == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return listener.token;
    }

    @Test
    public void romIsChosenByTheDeviceMaker() {
        String[][] cases = {{"HUAWEI", "EMUI"}, {"HONOR", "EMUI"}, {"Xiaomi", "MIUI"}, {"Redmi", "MIUI"},
                {"OPPO", "OPPO"}, {"OnePlus", "OPPO"}, {"vivo", "VIVO"}, {"samsung", "OTHER"}};
        for (String[] c : cases) {
            ShadowBuild.setManufacturer(c[0]);
            // The maker string is the assertion message, so a failing row names itself; the last
            // row has no own channel and must map to OTHER.
            assertEquals(c[0], RomType.valueOf(c[1]), PushManager.getToken(app).getRom());
        }
    }

    @Test
    public void registerReportsTheTokenOfTheRomsOwnChannel() throws Exception {
        for (String maker : new String[]{"HUAWEI", "Xiaomi", "OPPO", "vivo"}) {
            String token = registerOn(maker);
            PushToken stored = PushManager.getToken(app);
            // The token handed to the listener must equal the one getToken stored for the same
            // ROM.
            assertTrue(maker, token != null && token.equals(stored.getToken()));
        }
        ShadowBuild.setManufacturer("samsung");
        TokenListener other = new TokenListener();
        PushManager.register(app, false, other);
        shadowOf(Looper.getMainLooper()).idle();
        // For OTHER the listener hears no token and the stored token is null, even though the four
        // registrations before it stored theirs.
        assertNull(other.token);
        assertNull(PushManager.getToken(app).getToken());
    }

    @Test
    public void aliasReachesTheChannelAndClearingCancelsNotifications() throws Exception {
        registerOn("Xiaomi");
        PushManager.setAlias(app, "13800000000");
        // The alias goes to the client of the ROM registered last: first MiPushClient, then the
        // PushClient instance after re-registering.
        assertEquals("13800000000", MiPushClient.getAlias());

        registerOn("vivo");
        PushManager.setAlias(app, "13900000000");
        assertEquals("13900000000", PushClient.getInstance(app).getAlias());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(7, new Notification.Builder(app).setSmallIcon(android.R.drawable.stat_notify_chat).build());
        // clearNotifications must also remove a notification the app posted itself, as id 7 shows,
        // not only pushed ones.
        PushManager.clearNotifications(app);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}

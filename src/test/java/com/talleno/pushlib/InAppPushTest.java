/*
 * Checks OEPushService's in-app path. A JPush custom message broadcast is passed on as an
 * ACTION_MESSAGE broadcast and shown as a notification, but only after a start request has set a
 * PushConfig user and while push is switched on. Request 1 with a config sets the user, and
 * request 2 with a boolean switches delivery off or on, so the order of these start commands
 * decides what the next message does. OEPushReceiver hands the delivered message to onPushMessage
 * as JSON.
 */
package com.talleno.pushlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.talleno.pushlib.model.PushConfig;
import com.talleno.pushlib.model.PushMessage;
import com.talleno.pushlib.provide.OEPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class InAppPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idles the main looper after sending, so the receivers have handled the message before the
     * caller counts deliveries.
     */
    private void channelSends(String title, String message) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts every ACTION_MESSAGE broadcast recorded so far, so counts add up across the steps of
     * one test.
     */
    private long delivered() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> OEPushService.ACTION_MESSAGE.equals(i.getAction())).count();
    }

    @Test
    public void channelMessageReachesTheAppReceiverAndShowsAsNotification() throws Exception {
        Intent start = new Intent(app, OEPushService.class).putExtra("request", 1)
                .putExtra("config", new PushConfig().xid("x100").name("Lee"));
        Robolectric.buildService(OEPushService.class, start).create().startCommand(0, 1);

        channelSends("Parcel", "Your parcel is at the gate");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 100 times at 100 ms because the notification may appear after the broadcast
        // handling returns; matching on the text means other notifications don't affect the
        // result.
        for (int i = 0; i < 100; i++) {
            for (Notification notice : shadowOf(manager).getAllNotifications()) {
                if ("Your parcel is at the gate".equals(String.valueOf(shadowOf(notice).getContentText()))) {
                    assertEquals("Parcel", shadowOf(notice).getContentTitle().toString());
                    return;
                }
            }
            Thread.sleep(100);
        }
        fail("no notification for the message");
    }

    @Test
    public void nothingIsDeliveredWithoutAUserOrWhileTurnedOff() {
        ServiceController<OEPushService> service = Robolectric.buildService(OEPushService.class,
                new Intent(app, OEPushService.class).putExtra("request", 1)).create().startCommand(0, 1);
        // Request 1 came without a config, so there is no user yet and this message is dropped.
        channelSends("t", "no user yet");
        assertEquals(0, delivered());

        // Reusing one controller keeps the same service instance, so the user set by this start is
        // still there when the next start turns delivery off.
        service.withIntent(new Intent(app, OEPushService.class).putExtra("request", 1)
                .putExtra("config", new PushConfig().xid("x1").name("n"))).startCommand(0, 2);
        service.withIntent(new Intent(app, OEPushService.class).putExtra("request", 2)
                .putExtra("config", false)).startCommand(0, 3);
        channelSends("t", "turned off");
        assertEquals(0, delivered());

        service.withIntent(new Intent(app, OEPushService.class).putExtra("request", 2)
                .putExtra("config", true)).startCommand(0, 4);
        channelSends("t", "turned on");
        // Only the message sent after switching back on is delivered; the two earlier drops leave
        // the count at exactly 1.
        assertEquals(1, delivered());
    }

    @Test
    public void receiverWithoutATransformerStillGetsTheMessage() throws Exception {
        final JsonObject[] got = new JsonObject[1];
        // No transformer is set, yet onReceive must still pass the message on as JSON with its
        // text under content. The wait allows about five seconds because the callback may come
        // after onReceive returns.
        new OEPushReceiver() {
            @Override
            public void onPushMessage(Context con, PushMessage message, int reason, JsonObject json) {
                got[0] = json;
            }
        }.onReceive(app, new Intent(OEPushService.ACTION_MESSAGE).putExtra("pushData", new PushMessage("Parcel", "At the gate")));
        for (int i = 0; i < 50 && got[0] == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("At the gate", got[0].get("content").getAsString());
    }
}

/*
 * Checks DoorRingActivity, the ring screen: it shows the visitor text, sends one open reply and a
 * confirm reply, announces an open made by another account, closes on the close button, on a
 * finish broadcast or after thirty seconds, and gives a new ring on the open screen its own timer.
 * intent() signs in on every call and builds a CallMessage for a given call id, and the replies
 * are read from the shared TalkbackCloud after waiting.
 */
package com.torsano.oeshop.component.talkback;

import static com.torsano.oeshop.component.talkback.OutCallActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dbzwarrior.and.R;
import com.talleno.call.models.CallMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import stubs.server.StandInServer;
import stubs.server.TalkbackCloud;

@RunWith(RobolectricTestRunner.class)
public class DoorRingActivityTest {
    private final TalkbackCloud cloud = TalkbackCloud.instance;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Signs in each time an intent is built, so a screen that is started again through newIntent
     * still has a session.
     */
    private Intent intent(String callId) {
        TalkbackSession.signIn(RuntimeEnvironment.getApplication());
        return new Intent(RuntimeEnvironment.getApplication(), DoorRingActivity.class)
                .putExtra("data", new CallMessage(callId, "Gate 1", null, "A visitor rings at gate 1"));
    }

    private DoorRingActivity ring(String callId) {
        return Robolectric.buildActivity(DoorRingActivity.class, intent(callId)).setup().get();
    }

    @Test
    public void ringShowsTheVisitorAndRepliesOpenOnceThenConfirm() throws Exception {
        DoorRingActivity activity = ring("ring-1");
        assertEquals("A visitor rings at gate 1", ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());

        TextView open = activity.findViewById(R.id.tv_open);
        open.performClick();
        // The second click does not send a second open reply; the list later holds exactly 1 and
        // 2.
        open.performClick();
        assertEquals(activity.getString(R.string.open_door_suc), open.getText().toString());
        activity.findViewById(R.id.tv_confirm).performClick();
        assertTrue(activity.isFinishing());
        await(() -> cloud.replies.getOrDefault("ring-1", Arrays.asList()).size() == 2);
        assertEquals(Arrays.asList(TalkbackSession.XID + ":1", TalkbackSession.XID + ":2"), cloud.replies.get("ring-1"));
        // Our own open is not announced.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openByAnotherAccountIsAnnounced() throws Exception {
        cloud.openers.put("ring-2", new String[] {"xid-other", "Wang"});
        DoorRingActivity activity = ring("ring-2");
        activity.findViewById(R.id.tv_open).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast joins the other opener's name with the opened text.
        assertEquals("Wang" + activity.getString(R.string.str_opened), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeRepliesHangUpAndTheFinishBroadcastOrThirtySecondsCloseTheScreen() throws Exception {
        DoorRingActivity closed = ring("ring-3");
        // Close sends reply 3 and finishes the screen at once.
        closed.findViewById(R.id.iv_close).performClick();
        assertTrue(closed.isFinishing());
        await(() -> cloud.replies.containsKey("ring-3"));
        assertEquals(Arrays.asList(TalkbackSession.XID + ":3"), cloud.replies.get("ring-3"));

        DoorRingActivity finished = ring("ring-4");
        // The finish broadcast closes the screen without sending a reply of its own.
        finished.sendBroadcast(new Intent("com.torsano.oeshop.action.doorring.finish"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(finished.isFinishing());

        DoorRingActivity timedOut = ring("ring-5");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(timedOut.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(timedOut.isFinishing());
        // A screen that times out sends no reply for its call.
        assertFalse(cloud.replies.containsKey("ring-5"));
    }

    @Test
    public void aNewRingOnTheOpenScreenCanBeOpenedAndGetsItsOwnThirtySeconds() throws Exception {
        ActivityController<DoorRingActivity> screen = Robolectric.buildActivity(DoorRingActivity.class, intent("ring-6")).setup();
        TextView open = screen.get().findViewById(R.id.tv_open);
        open.performClick();
        // Twenty seconds pass on the first ring, and newIntent then swaps in the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        screen.newIntent(intent("ring-7"));
        // Twenty more seconds makes forty in all, yet the screen stays open, so the new ring
        // restarted the thirty-second timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(screen.get().isFinishing());
        // The open already sent for the first ring does not block an open for the new one, which
        // sends only reply 1.
        open.performClick();
        await(() -> cloud.replies.containsKey("ring-7"));
        assertEquals(Arrays.asList(TalkbackSession.XID + ":1"), cloud.replies.get("ring-7"));
    }
}

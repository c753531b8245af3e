/*
 * Checks DoorAskActivity, the door prompt: it rings, shows the address, sends open, answer and
 * hang-up replies to the cloud, announces an open made by another account, rebinds on a change
 * broadcast and closes itself after thirty seconds. Each test signs in, registers the ringtone's
 * length with the shadow player and builds the screen from a CallMessage whose face image is
 * served by StandInServer. TalkbackCloud.instance records each call's replies and holds canned
 * openers and images, so tests read results from it after waiting.
 */
package com.torsano.oeshop.component.talkback;

import static com.torsano.oeshop.component.talkback.OutCallActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dbzwarrior.and.R;
import com.talleno.call.models.CallMessage;
import com.talleno.call.receiver.CallMessageReceiver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StandInServer;
import stubs.server.TalkbackCloud;

@RunWith(RobolectricTestRunner.class)
public class DoorAskActivityTest {
    /**
     * The cloud is one shared instance, so each test uses its own call ids to keep its replies
     * apart.
     */
    private final TalkbackCloud cloud = TalkbackCloud.instance;
    private final List<ShadowMediaPlayer> rings = new ArrayList<>();
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TalkbackSession.signIn(app);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Every player that is created is collected, so rings.get(0) is the prompt's ringtone.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> rings.add(shadow));
    }

    private ActivityController<DoorAskActivity> ask(String callId, String address) throws Exception {
        // start() is called again here to get the server's URL, so it must be safe to call after
        // the server has already started.
        String face = StandInServer.start().url("/images/files/" + callId + ".jpg");
        Intent intent = new Intent(app, DoorAskActivity.class)
                .putExtra("data", new CallMessage(callId, address, face, null));
        return Robolectric.buildActivity(DoorAskActivity.class, intent).setup();
    }

    /** ButterKnife takes one click a frame: the frame ends after each. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String address(DoorAskActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_door_location)).getText().toString();
    }

    @Test
    public void promptRingsShowsTheDoorAndRepliesOpenThenAnswer() throws Exception {
        DoorAskActivity activity = ask("ask-1", "Building 3, east door").get();
        assertEquals("Building 3, east door", address(activity));
        assertEquals(ShadowMediaPlayer.State.STARTED, rings.get(0).getState());

        TextView open = activity.findViewById(R.id.iv_door_open);
        click(open);
        // A second click on open still leaves a single open reply.
        click(open);
        assertEquals(activity.getString(R.string.open_door_suc), open.getText().toString());
        click(activity.findViewById(R.id.iv_talk_answer));
        assertTrue(activity.isFinishing());
        // Replies reach the cloud asynchronously, so the test waits until both have arrived: 1 for
        // open, then 2 for answer.
        await(() -> cloud.replies.getOrDefault("ask-1", Arrays.asList()).size() == 2);
        assertEquals(Arrays.asList(TalkbackSession.XID + ":1", TalkbackSession.XID + ":2"), cloud.replies.get("ask-1"));
    }

    @Test
    public void theLatestFaceImageOfTheSameCallIsShown() throws Exception {
        // The push's image is not stored; the newer one, for this call, is.
        cloud.images.put("ask-6-new.jpg", Files.readAllBytes(Paths.get("src/main/res/drawable/ic_oe_app.png")));
        // The stored latest image names this call, so the screen shows it instead of the image in
        // the intent.
        CallMessageReceiver.latestFaceImage = "ask-6-:-" + StandInServer.start().url("/images/files/ask-6-new.jpg");
        try {
            ImageView face = ask("ask-6", "E").get().findViewById(R.id.iv_face_img);
            await(() -> face.getDrawable() != null);
        } finally {
            // The static is cleared even if the wait fails, so it cannot leak into later tests.
            CallMessageReceiver.latestFaceImage = null;
        }
    }

    @Test
    public void hangUpAndBackReplyThreeAndTheRingStops() throws Exception {
        ActivityController<DoorAskActivity> hungUp = ask("ask-2", "A");
        click(hungUp.get().findViewById(R.id.iv_talk_hangup));
        assertTrue(hungUp.get().isFinishing());
        hungUp.pause().stop().destroy();
        // Destroying the screen moves the ringtone to END, which releases the player.
        assertEquals(ShadowMediaPlayer.State.END, rings.get(0).getState());

        DoorAskActivity back = ask("ask-3", "B").get();
        // Pressing back sends the same reply, 3, as hanging up.
        back.onBackPressed();
        await(() -> cloud.replies.containsKey("ask-2") && cloud.replies.containsKey("ask-3"));
        assertEquals(Arrays.asList(TalkbackSession.XID + ":3"), cloud.replies.get("ask-2"));
        assertEquals(Arrays.asList(TalkbackSession.XID + ":3"), cloud.replies.get("ask-3"));
    }

    @Test
    public void openByAnotherAccountIsAnnounced() throws Exception {
        cloud.openers.put("ask-4", new String[] {"xid-other", "Wang"});
        DoorAskActivity activity = ask("ask-4", "C").get();
        click(activity.findViewById(R.id.iv_door_open));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Open", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeBroadcastRebindsAndThirtySecondsCloseThePrompt() throws Exception {
        DoorAskActivity activity = ask("ask-5", "D").get();
        // The change broadcast replaces the shown address for the same call without building a new
        // screen.
        activity.sendBroadcast(new Intent("com.torsano.oeshop.action.doorask.change")
                .putExtra("data", new CallMessage("ask-5", "D, side door", null, null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("D, side door", address(activity));

        // The timeout starts when the screen opens: at 29 seconds it is still open, and one more
        // second closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}

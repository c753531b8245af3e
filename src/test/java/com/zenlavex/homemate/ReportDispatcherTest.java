package com.zenlavex.homemate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.EventBus2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.model.ReportDispatcher;
import com.zenlavex.homemate.model.base.SocketRequest;
import com.zenlavex.homemate.socket.MinaSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import stubs.server.HomeMateServer;

/**
 * Each report from the server is acknowledged (cmd 53) once and handed to each listener
 * once, and the calls after them on the same connection get their own answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportDispatcherTest {
    /** The app's side: PropertyReport hands reports on through EventBus2. */
    public static class AppSubscriber {
        /**
         * A copy-on-write list, so events can be added on another thread while the test thread
         * reads the size.
         */
        final List<OOReportEvent> reports = new CopyOnWriteArrayList<>();

        public void onEvent(OOReportEvent report) {
            reports.add(report);
        }
    }

    /** The answers the SDK's socket hands on (default bus). */
    public static class Answers {
        /**
         * Collects the cmd of every answer; the test only asks whether HEARTBEAT is among them.
         */
        final List<Integer> cmds = new CopyOnWriteArrayList<>();

        public void onEvent(BaseEvent answer) {
            cmds.add(answer.getCmd());
        }
    }

    @Test
    public void reportsAreAcknowledgedAndHandedToListenersOnceAndLaterCallsAnswered() throws Exception {
        HomeMateServer server = HomeMateServer.start();
        MinaSocket.resetServerHost();
        assertEquals(0, SocketRequest.connect(MinaSocket.KEY_SERVER));
        // The server takes a connection on its own threads: once it answers a heartbeat on it, a
        // report reaches this app.
        Answers answers = new Answers();
        // The listener is registered before the heartbeat goes out, so the answer cannot be posted
        // with no one listening. It is unregistered right after, so later answers do not collect
        // here.
        EventBus.getDefault().register(answers);
        SocketRequest.request(new Command(Command.HEARTBEAT, null));
        // Waits up to 500 × 20 ms = 10 s for the heartbeat answer.
        for (int i = 0; i < 500 && !answers.cmds.contains(Command.HEARTBEAT); i++) {
            Thread.sleep(20);
        }
        EventBus.getDefault().unregister(answers);
        assertTrue(answers.cmds.contains(Command.HEARTBEAT));
        List<OOReportEvent> reports = new CopyOnWriteArrayList<>();
        ReportDispatcher.getInstance(RuntimeEnvironment.getApplication()).addReportListener(reports::add);
        AppSubscriber app = new AppSubscriber();
        EventBus2.getInstance().register(app);

        // Eleven reports of growing size: the larger ones can't come in one read of the socket.
        long first = server.report("plug-1", new JSONObject().put("power", 1));
        for (int n = 2; n <= 11; n++) {
            // Report n carries a name of 300 × n 'p' characters, from 600 for n = 2 up to 3300 for
            // n = 11.
            server.report("plug-" + n, new JSONObject().put("power", n).put("name", new String(new char[300 * n]).replace('\0', 'p')));
        }
        // The loop ends once both listeners hold eleven reports and the server counts an ack for
        // the last serial, or after 10 s. The main looper is idled each round so anything posted
        // to it gets delivered.
        for (int i = 0; i < 500 && (reports.size() < 11 || app.reports.size() < 11 || server.acks(first + 10) == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Account calls made after the reports must still get their own answers on the same server
        // connection.
        UserApiTest.emailAccountRegistersAndResetsPassword(server);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, reports.size());
        assertEquals(11, app.reports.size());
        for (int n = 0; n < 11; n++) {
            assertEquals(first + n, reports.get(n).getSerial());
            assertEquals("plug-" + (n + 1), reports.get(n).getUid());
            assertEquals(n + 1, reports.get(n).getPayload().getInt("power"));
            // Exactly one ack per serial: a repeated acknowledgement, or a report handed on twice,
            // fails here.
            assertEquals(1, server.acks(first + n));
        }
        EventBus2.getInstance().unregister(app);
    }
}

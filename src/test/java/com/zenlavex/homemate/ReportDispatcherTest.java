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

/** Job 4: a report from the server is acknowledged (cmd 53) and handed to each listener. */
@RunWith(RobolectricTestRunner.class)
public class ReportDispatcherTest {
    /** The app's side: PropertyReport hands reports on through EventBus2. */
    public static class AppSubscriber {
        final List<OOReportEvent> reports = new CopyOnWriteArrayList<>();

        public void onEvent(OOReportEvent report) {
            reports.add(report);
        }
    }

    /** The answers the SDK's socket hands on (default bus). */
    public static class Answers {
        final List<Integer> cmds = new CopyOnWriteArrayList<>();

        public void onEvent(BaseEvent answer) {
            cmds.add(answer.getCmd());
        }
    }

    @Test
    public void reportIsAcknowledgedAndHandedToListeners() throws Exception {
        HomeMateServer server = HomeMateServer.start();
        MinaSocket.resetServerHost();
        assertEquals(0, SocketRequest.connect(MinaSocket.KEY_SERVER));
        // The server takes a connection on its own threads: once it answers a heartbeat on it, a
        // report reaches this app.
        Answers answers = new Answers();
        EventBus.getDefault().register(answers);
        SocketRequest.request(new Command(Command.HEARTBEAT, null));
        for (int i = 0; i < 500 && !answers.cmds.contains(Command.HEARTBEAT); i++) {
            Thread.sleep(20);
        }
        EventBus.getDefault().unregister(answers);
        assertTrue(answers.cmds.contains(Command.HEARTBEAT));
        List<OOReportEvent> reports = new CopyOnWriteArrayList<>();
        ReportDispatcher.getInstance2(RuntimeEnvironment.getApplication()).addReportListener(reports::add);
        AppSubscriber app = new AppSubscriber();
        EventBus2.getInstance().register(app);

        long serial = server.report("plug-1", new JSONObject().put("power", 1));
        for (int i = 0; i < 500 && (reports.isEmpty() || app.reports.isEmpty() || !server.acked(serial)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, reports.size());
        assertEquals(serial, reports.get(0).getSerial());
        assertEquals("plug-1", reports.get(0).getUid());
        assertEquals(1, reports.get(0).getPayload().getInt("power"));
        assertTrue(server.acked(serial));
        assertEquals(serial, app.reports.get(0).getSerial());
        EventBus2.getInstance().unregister(app);
    }
}

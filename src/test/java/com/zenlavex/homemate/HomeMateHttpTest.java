package com.zenlavex.homemate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.toolbox.StringRequest;
import com.zenlavex.homemate.http.HttpManager;
import com.zenlavex.homemate.http.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StandInServer;
import stubs.server.TipsHandler;

/** Tips over plain HTTP, and a Volley request through HttpManager. */
@RunWith(RobolectricTestRunner.class)
public class HomeMateHttpTest {
    @Test
    public void fetchesTipsAndQueuesVolleyRequests() throws Exception {
        StandInServer standIn = StandInServer.start();
        int version = TipsHandler.publish("de", "Fenster schliessen");
        // Asking with a version older than the published one returns the tips. Asking with the
        // current version returns null.
        JSONObject tips = HttpUtils.fetchTips("de", version - 1);
        assertEquals("Fenster schliessen", tips.getJSONArray("tips").getString(0));
        assertNull(HttpUtils.fetchTips("de", version));

        AtomicReference<String> answer = new AtomicReference<>();
        HttpManager.getInstance(RuntimeEnvironment.getApplication()).addToRequestQueue(new StringRequest(
                standIn.url("/getTips?language=de&tipsVersion=0"), answer::set, error -> answer.set(error.toString())));
        // Volley delivers answers on the main looper, which Robolectric holds paused. The loop
        // idles the looper and sleeps, for up to 500 × 20 ms = 10 s, until either listener has
        // stored something.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The error listener stores error.toString(), so a failed request ends here as a JSON
        // parse failure instead of a wait with no end.
        assertEquals(version, new JSONObject(answer.get()).getInt("tipsVersion"));
    }
}

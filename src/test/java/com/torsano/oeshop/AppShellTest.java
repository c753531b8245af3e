/*
 * Checks that the App sets itself as the shared context in both holders and tells its lifecycle
 * callbacks when the app as a whole comes to the foreground, leaves it and ends. Two activities
 * are used, so the test can show that the callbacks fire on the app's transitions and not on each
 * screen's.
 */
package com.torsano.oeshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.torsano.cnetwork.AppContext;
import com.torsano.lib.callback.LifecycleCallback;
import com.torsano.oeshop.component.main.activity.MainActivity;
import com.torsano.router.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    @Test
    public void appSetsItsContextsAndTellsCallbacksWhenItComesAndGoes() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.getContext());
        assertSame(app, ContextHolder.getContext());

        final StringBuilder heard = new StringBuilder();
        // Only onStart2, onStop2 and onDestroy2 are overridden; each appends a word, so their
        // order can be read back from a single string.
        app.addLifecycleCallback(new LifecycleCallback() {
            @Override
            public void onStart2() {
                heard.append("start ");
            }

            @Override
            public void onStop2() {
                heard.append("stop ");
            }

            @Override
            public void onDestroy2() {
                heard.append("end");
            }
        });
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        // With the second activity still started, stopping the first must not send onStop2.
        first.pause().stop();
        assertEquals("start ", heard.toString());
        second.pause().stop();
        // onTerminate is called by hand, because Robolectric does not call it, and it produces the
        // final "end".
        app.onTerminate();
        assertEquals("start stop end", heard.toString());
    }
}

/*
 * Drives SDK start-up from the Robolectric application and checks what it leaves behind. That
 * covers the image cache folder, the database, the debug log file, the started service, and the
 * static source and SDK fields in Constant. The steps run in this order because each uses the
 * state the earlier init left. The @After hook puts Conf.MODE_RELEASE back to true, since
 * setDebugMode changes that static field for every later test in the same process.
 */
package com.zenlavex.homemate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zenlavex.homemate.api.UserApi;
import com.zenlavex.homemate.api.ZenlavexApi;
import com.zenlavex.homemate.data.Conf;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.util.MyLogger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** App sets the SDK going; debug mode, the service and the source. */
@RunWith(RobolectricTestRunner.class)
public class HomeMateSdkTest {
    @After
    public void release() {
        Conf.MODE_RELEASE = true;
    }

    @Test
    public void appInitialisesSdkAndItsServiceDebugLogAndSource() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before initHomeMateSDK, so start-up runs with it already
        // present.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        ZenlavexApi.initHomeMateSDK(app);
        assertTrue(new File(app.getCacheDir(), "homemate_images").isDirectory());
        assertTrue(app.getDatabasePath("homemate.db").exists());

        ZenlavexApi.setDebugMode(true, true);
        assertFalse(Conf.MODE_RELEASE);
        MyLogger.kLog().d("debug line");
        // The line logged through kLog is read back from homemate.log in the app's files folder.
        // Finding it shows that debug mode sends logger output to that file.
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "homemate.log").toPath()));
        assertTrue(log.contains("debug line"));

        ZenlavexApi.startVicenterService();
        // Robolectric records started services instead of running them. The intent is taken from
        // the shadow and checked for its target class and its startApp extra.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ViCenterService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("startApp", false));

        // With SOURCE cleared and init given an empty string, login is expected to throw
        // NullPointerException. initSource then sets the field that the last check reads.
        Constant.SOURCE = null;
        UserApi.init("", 3);
        assertEquals(3, Constant.SDK);
        assertThrows(NullPointerException.class, () -> UserApi.login("a", "b", event -> { }));
        UserApi.initSource("OEShop");
        assertEquals("OEShop", Constant.SOURCE);
    }
}

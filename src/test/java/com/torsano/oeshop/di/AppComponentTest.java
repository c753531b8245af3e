/*
 * Checks the graph built by AppComponentImpl: CloudClient values persist, so a new component's
 * client reads them back, and provided objects are held per component. It also checks that the
 * rssi limit repository returns rows written through the greenDAO session and that FeatureHelper
 * follows FunctionConfig rows. HelperModule.cloudClient is a static cache, so it is cleared around
 * every test. The database is shared, so each test deletes the rows it inserted before asserting.
 */
package com.torsano.oeshop.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torsano.cbase.module.AppModule;
import com.torsano.greendao.FunctionConfig;
import com.torsano.greendao.FunctionConfigDao;
import com.torsano.greendao.RssiLimit;
import com.torsano.greendao.RssiLimitDao;
import com.torsano.oeshop.App;
import com.torsano.oeshop.helper.CloudClient;
import com.torsano.oeshop.helper.FeatureHelper;
import com.torsano.oeshop.models.User;
import com.torsano.oeshop.repository.RssiLimitRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppComponentTest {
    private App app;

    @Before
    @After
    public void freshCloudClient() {
        // HelperModule keeps its client in a static field while each test's App is new: this
        // test's values stay out of the others. The database stays, as in one process.
        HelperModule.cloudClient = null;
        app = (App) RuntimeEnvironment.getApplication();
    }

    @Test
    public void cloudValuesSurviveANewComponentAndReachTheUser() {
        CloudClient client = App.getAppComponent().cloudClient();
        client.putValue("isLogin", "true");
        client.putValue("xid", "x-17");
        client.putValue("parks", "{\"parks\":[{\"gateway_ip\":\"10.0.0.9\",\"ssid\":\"gate\"}]}");

        // Without clearing the static cache the new component would hand back the same client, and
        // assertNotSame would fail.
        HelperModule.cloudClient = null;
        // Only AppModule is passed. The other modules are left for the builder to supply, since an
        // explicit null is refused.
        AppComponent next = AppComponentImpl.builder().appModule(new AppModule(app)).build();
        CloudClient again = next.cloudClient();
        assertNotSame(client, again);
        assertTrue(again.isLogin());
        assertEquals("x-17", again.getXid());
        assertEquals("gate", again.getParks().getParks().get(0).ssid);
        assertEquals("x-17", User.getIns(app).getXid());
        // Repeated calls on one component return the same client and the same Gson.
        assertSame(again, next.cloudClient());
        assertSame(next.gson(), next.gson());
    }

    @Test
    public void repositoryQueryReturnsTheRowsInsertedThroughItsDao() {
        RssiLimitDao dao = App.getAppComponent().appDatabase().getDaoSession().getRssiLimitDao();
        // Arguments as the assertions read them: uid, door number, Bluetooth RSSI, Wi-Fi RSSI.
        RssiLimit first = new RssiLimit("shell-u1", "door-1", -70, -60);
        RssiLimit other = new RssiLimit("shell-u2", "door-2", -80, -65);
        RssiLimit last = new RssiLimit("shell-u1", "door-3", -75, null);
        dao.insertInTx(first, other, last);

        // Two of the three rows have uid "shell-u1", so two come back in insertion order: door-1,
        // then door-3 with a null Wi-Fi RSSI.
        List<RssiLimit> limits = DaoModule.rssiLimitRepository(app).queryByUid("shell-u1");
        // Deleted before the assertions, so a failing assertion leaves no rows behind for other
        // tests.
        dao.deleteInTx(first, other, last);
        assertEquals(2, limits.size());
        assertEquals("door-1", limits.get(0).getDoorNo());
        assertEquals(Integer.valueOf(-70), limits.get(0).getBluetoothRssi());
        assertEquals(Integer.valueOf(-60), limits.get(0).getWifiRssi());
        assertEquals(null, limits.get(1).getWifiRssi());
        RssiLimitRepository held = DaoModule.rssiLimitRepository(app);
        // The repository is held per application, so a second lookup returns the same instance.
        assertSame(held, DaoModule.rssiLimitRepository(app));
    }

    @Test
    public void featureIsEnabledOnlyWhenItsCodeIsConfigured() {
        FunctionConfigDao dao = HelperModule.getDbHelper(app).getDaoSession().getFunctionConfigDao();
        FunctionConfig config = new FunctionConfig(4097);
        dao.insert(config);
        // Read while the row exists. The check after the delete shows an earlier true result is
        // not reused.
        boolean configured = FeatureHelper.isFeatureEnabled((short) 4097);
        boolean other = FeatureHelper.isFeatureEnabled((short) 4098);
        dao.delete(config);
        assertTrue(configured);
        assertFalse(other);
        assertFalse(FeatureHelper.isFeatureEnabled((short) 4097));
    }

    @Test(expected = NullPointerException.class)
    public void builderRefusesAnExplicitNullModule() {
        // The builder rejects the null at the setter, before build() is reached.
        AppComponentImpl.builder().helperModule(null);
    }
}

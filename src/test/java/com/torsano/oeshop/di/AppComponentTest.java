package com.torsano.oeshop.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torsano.cbase.module.AppModule;
import com.torsano.greendao.FunctionConfig;
import com.torsano.greendao.RssiLimit;
import com.torsano.greendao.RssiLimitDao;
import com.torsano.oeshop.App;
import com.torsano.oeshop.helper.CloudClient;
import com.torsano.oeshop.helper.FeatureHelper;
import com.torsano.oeshop.models.User;
import com.torsano.oeshop.repository.RssiLimitRepository;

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
    public void freshHelpers() {
        // HelperModule keeps its client and database in static fields; each test's App is new.
        HelperModule.cloudClient = null;
        HelperModule.dbHelper = null;
        app = (App) RuntimeEnvironment.getApplication();
    }

    @Test
    public void cloudValuesSurviveANewComponentAndReachTheUser() {
        CloudClient client = App.getAppComponent().cloudClient();
        client.putValue("isLogin", "true");
        client.putValue("xid", "x-17");
        client.putValue("parks", "{\"parks\":[{\"gateway_ip\":\"10.0.0.9\",\"ssid\":\"gate\"}]}");

        HelperModule.cloudClient = null;
        AppComponent next = AppComponentImpl.builder().appModule(new AppModule(app)).build();
        CloudClient again = next.cloudClient();
        assertNotSame(client, again);
        assertTrue(again.isLogin());
        assertEquals("x-17", again.getXid());
        assertEquals("gate", again.getParks().getParks().get(0).ssid);
        assertEquals("x-17", User.getIns(app).getXid());
        assertSame(again, next.cloudClient());
        assertSame(next.gson(), next.gson());
    }

    @Test
    public void repositoryQueryReturnsTheRowsInsertedThroughItsDao() {
        RssiLimitDao dao = App.getAppComponent().appDatabase().getDaoSession().getRssiLimitDao();
        dao.insert(new RssiLimit("u1", "door-1", -70, -60));
        dao.insert(new RssiLimit("u2", "door-2", -80, -65));
        dao.insert(new RssiLimit("u1", "door-3", -75, null));

        List<RssiLimit> limits = DaoModule.rssiLimitRepository(app).queryByUid("u1");
        assertEquals(2, limits.size());
        assertEquals("door-1", limits.get(0).getDoorNo());
        assertEquals(Integer.valueOf(-70), limits.get(0).getBluetoothRssi());
        assertEquals(Integer.valueOf(-60), limits.get(0).getWifiRssi());
        assertEquals(null, limits.get(1).getWifiRssi());
        RssiLimitRepository held = DaoModule.rssiLimitRepository(app);
        assertSame(held, DaoModule.rssiLimitRepository(app));
    }

    @Test
    public void featureIsEnabledOnlyWhenItsCodeIsConfigured() {
        HelperModule.getDbHelper(app).getDaoSession().getFunctionConfigDao().insert(new FunctionConfig(1025));
        assertTrue(FeatureHelper.isFeatureEnabled((short) 1025));
        assertFalse(FeatureHelper.isFeatureEnabled((short) 1032));
    }

    @Test(expected = NullPointerException.class)
    public void builderRefusesAnExplicitNullModule() {
        AppComponentImpl.builder().helperModule(null);
    }
}

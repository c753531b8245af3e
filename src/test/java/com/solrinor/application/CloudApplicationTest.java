package com.solrinor.application;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudApplicationTest {

    @Test
    public void initializeRegistersCloudPushOnceTheSdkIsUp() {
        assertNull(AlibabaSDK.getService(CloudPushService.class));
        new CloudApplication().initialize();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AlibabaSDK.getService(CloudPushService.class).getDeviceId());
    }
}

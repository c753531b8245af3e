/*
 * Holds the Application and four broadcast receivers in static fields and registers them as one
 * group. initialize stores the Application and then calls registerReceivers, which builds each
 * receiver with an IntentFilter listing its actions. The first three receivers go through
 * ReceiverRegistry, and the door-result receiver is registered on the Application itself.
 * bindDeviceReceiver serves as the marker for the whole set: registering is skipped while it is
 * non-null and unregistering is skipped while it is null, so repeated calls do nothing.
 */
package com.torsano.visitor;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import com.torsano.visitor.receivers.AuthReceiver;
import com.torsano.visitor.receivers.BindDeviceReceiver;
import com.torsano.visitor.receivers.OpenDoorReceiver;
import com.torsano.visitor.receivers.ScanReceiver;
import com.torsano.visitor.util.ReceiverRegistry;

public class ReceiverManager {
    private static Application application;
    private static BindDeviceReceiver bindDeviceReceiver;
    private static ScanReceiver scanReceiver;
    private static AuthReceiver authReceiver;
    private static OpenDoorReceiver openDoorReceiver;

    public static void initialize(Application application) {
        ReceiverManager.application = application;
        registerReceivers();
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static void registerReceivers() {
        // Returning early when the set already exists means a second initialize or
        // registerReceivers call never registers a duplicate set of receivers.
        if (bindDeviceReceiver != null) {
            return;
        }
        // Bind device callback.
        bindDeviceReceiver = new BindDeviceReceiver();
        final IntentFilter bindDeviceFilter = new IntentFilter();
        bindDeviceFilter.addAction("com.torsano.visitor.binded.device_01_community");
        ReceiverRegistry.registerReceiver(bindDeviceReceiver, bindDeviceFilter);
        // Scan devices callback.
        scanReceiver = new ScanReceiver();
        final IntentFilter scanFilter = new IntentFilter();
        scanFilter.addAction("com.torsano.visitor.scan.devices.result_01_community");
        ReceiverRegistry.registerReceiver(scanReceiver, scanFilter);
        // authTime callback
        authReceiver = new AuthReceiver();
        final IntentFilter authFilter = new IntentFilter();
        // One receiver handles three auth actions, so it must tell them apart by the Intent action
        // it is given.
        authFilter.addAction("com.torsano.visitor.auth.chg_01_community");
        authFilter.addAction("com.torsano.visitor.auth.timeout_01_community");
        authFilter.addAction("com.torsano.visitor.compute.auth.time_01_community");
        ReceiverRegistry.registerReceiver(authReceiver, authFilter);
        // OpenDoor callback
        openDoorReceiver = new OpenDoorReceiver();
        final IntentFilter openDoorFilter = new IntentFilter();
        openDoorFilter.addAction("com.torsano.visitor.open.door.result_01_community");
        openDoorFilter.addAction("com.torsano.accesscontrol.action_open_result_01_community");
        // This uses getApplication(), so initialize or setApplication must have stored an
        // Application before this line runs, or the call fails on null.
        getApplication().registerReceiver(openDoorReceiver, openDoorFilter);
    }

    public static void unregisterReceivers() {
        // Either nothing was registered or the set was already released, so there is nothing to
        // undo.
        if (bindDeviceReceiver == null) {
            return;
        }
        ReceiverRegistry.unregisterReceiver(bindDeviceReceiver);
        ReceiverRegistry.unregisterReceiver(scanReceiver);
        ReceiverRegistry.unregisterReceiver(authReceiver);
        ReceiverRegistry.unregisterReceiver(openDoorReceiver);
        // Clearing every field afterwards lets a later registerReceivers pass its guard and build
        // fresh receivers.
        bindDeviceReceiver = null;
        scanReceiver = null;
        authReceiver = null;
        openDoorReceiver = null;
    }
}

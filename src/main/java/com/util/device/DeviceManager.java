/*
 * Singleton that chooses which device manager serves requests. startLocal releases the remote
 * manager, loads devices from a local path and makes the local manager current. addDevice and
 * getDeviceStatus forward to the current manager. Until one is set, addDevice does nothing and
 * getDeviceStatus returns 0.
 */
package com.util.device;

import com.util.base.BaseSdkManager;
import com.util.model.Device;

public class DeviceManager extends BaseSdkManager {

    private static DeviceManager instance = null;
    private LocalDeviceManager localManager;
    private RemoteDeviceManager remoteManager = RemoteDeviceManager.getInstance();
    private BaseDeviceManager currentManager;

    private DeviceManager() {

    }

    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (BaseDeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    public LocalDeviceManager startLocal(String path, BaseDeviceManager.DeviceListener listener) {
        activate();
        // Releasing the remote manager clears its ids, listeners and SDK registration before the
        // local manager takes over.
        if (remoteManager != null) {
            remoteManager.release();
        }
        localManager = LocalDeviceManager.getInstance();
        localManager.loadLocalDevices(path, listener);
        currentManager = localManager;
        return localManager;
    }

    /**
     * Only sets the initialized flag inherited from BaseSdkManager and returns it, which is always
     * true.
     */
    public boolean activate() {
        initialized = true;
        return initialized;
    }

    public void addDevice(Device device, BaseDeviceManager.DeviceListener listener) {
        if (currentManager != null) {
            currentManager.addDevice(device, listener);
        }
    }

    public int getDeviceStatus(String deviceId) {
        if (currentManager != null) {
            return currentManager.getDeviceStatus(deviceId);
        }
        return 0;
    }

}

/*
 * Device manager for a local store. loadLocalDevices records the path and listener, registers,
 * switches the cache to mode 2 and requests the device list. The base class parses the reply and
 * notifies the listener.
 */
package com.util.device;

import com.lib.FunSDK;
import com.util.model.DeviceCache;

public class LocalDeviceManager extends BaseDeviceManager {

    private static LocalDeviceManager instance;

    private String localPath;

    protected LocalDeviceManager() {
        super();
    }

    public static LocalDeviceManager getInstance() {
        if (instance == null) {
            synchronized (LocalDeviceManager.class) {
                if (instance == null) {
                    instance = new LocalDeviceManager();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean register() {
        // Local SDK init runs once per initialized cycle, and only when config is enabled and a
        // path is set. release clears the flag, so init runs again after it.
        if (!initialized) {
            if (config.isEnabled()) {
                if (localPath != null) {
                    int iret = FunSDK.SysInitLocal(localPath);
                    System.out.println("iret:" + iret);
                }
            }
            initialized = true;
        }
        return super.register();
    }

    public boolean loadLocalDevices(String path, BaseDeviceManager.DeviceListener listener) {
        this.localPath = path;
        listeners.put(5000, listener);
        register();
        DeviceCache.getInstance().setMode(2);
        FunSDK.SysGetDevList(handle, "", "", 0);
        return true;
    }

}

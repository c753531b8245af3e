/*
 * Exposes one shared instance that answers the frame dispatcher's per-device question. It also
 * declares the listener shapes: ResultListener gets either a result object or a JSON name and
 * error id for each device and message id, and PairingListener gets a result code and each device
 * found.
 */
package com.util.sdk;

import com.util.base.BaseSdkManager;
import com.util.model.Device;

/**
 * The callbacks the camera SDK part hands its results to, and the per-device SDK state the frame
 * dispatcher asks for.
 */
public class SdkCallbacks extends BaseSdkManager {
    private static final SdkCallbacks instance = new SdkCallbacks();

    public static SdkCallbacks getInstance() {
        return instance;
    }

    /** No device of this app reports the XM5E chip status, so wide-angle frames are always parsed. */
    public boolean getXm5eStatus(String devId) {
        return false;
    }

    public interface ResultListener {
        void onSuccess(String devId, int msgId, Object result);

        void onFailed(String devId, int msgId, String jsonName, int errorId);
    }

    public interface PairingListener {
        void onResult(int result);

        void onDevice(Device device);
    }
}

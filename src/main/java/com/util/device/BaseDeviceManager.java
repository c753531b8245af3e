/*
 * Shared base for device managers that work through FunSDK. register obtains a handle, requests go
 * out through FunSDK calls, and replies arrive in OnFunSDKResult keyed by message id. Replies
 * update the id list and the shared DeviceCache, then dispatchMessage passes them to the listener
 * stored under that id. A state query counts replies in pendingCount until they match ex.seq, then
 * sorts the id list and completes its callback. Devices being added wait in pendingDevices under
 * the sequence sent with the add request.
 */
package com.util.device;

import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.util.SdkConfig;
import com.util.base.BaseSdkManager;
import com.util.model.Device;
import com.util.model.DeviceCache;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseDeviceManager extends BaseSdkManager implements IFunSDKResult {

    /**
     * Obtained by register and passed with every SDK request made here.
     */
    protected int handle;
    protected boolean hasLoaded = false;
    /**
     * Maps a message id to a DeviceListener, or to a DeviceCallback for 5009. Each new request
     * replaces the earlier entry stored for its id.
     */
    protected HashMap<Object, Object> listeners = new HashMap<Object, Object>();
    protected SdkConfig config = SdkConfig.getInstance();
    protected DeviceCache deviceCache = DeviceCache.getInstance();
    protected List<String> deviceIds = new ArrayList<String>();
    /**
     * Number of state replies received for the current query. While it is nonzero, new state
     * queries send nothing.
     */
    private AtomicInteger pendingCount = new AtomicInteger();
    /**
     * Devices waiting for an add reply, keyed by their id's hashCode, which is also the sequence
     * sent with the request.
     */
    protected HashMap<Integer, Device> pendingDevices = new HashMap<Integer, Device>();
    /**
     * When sortEnabled is set and sortOrder is not null, a device's rank is its position in
     * sortOrder.
     */
    private List<String> sortOrder;
    private boolean sortEnabled;

    protected BaseDeviceManager() {
    }

    /**
     * Cuts the reply into fixed-size SDBDeviceInfo records. The count is the data length divided
     * by the record size, so trailing bytes are dropped. Each record's st_0_Devmac is added to
     * deviceIds, and the record is saved to the cache with its name rewritten as UTF-8 bytes. The
     * list is cleared first, so null or empty data gives an empty list.
     */
    protected List<String> parseDeviceList(byte[] data) {
        deviceIds.clear();
        if (data != null && data.length > 0) {
            int len = G.Sizeof(new SDBDeviceInfo());
            int count = data.length / len;
            SDBDeviceInfo[] deviceInfo = new SDBDeviceInfo[count];
            for (int i = 0; i < count; i++) {
                deviceInfo[i] = new SDBDeviceInfo();
            }
            G.BytesToObj(deviceInfo, data);
            for (int i = 0; i < count; i++) {
                String name = G.ToString(deviceInfo[i].st_1_Devname);
                String sn = G.ToString(deviceInfo[i].st_0_Devmac);
                try {
                    G.SetValue(deviceInfo[i].st_1_Devname, name.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                deviceIds.add(sn);
                deviceCache.saveInfo(deviceInfo[i]);
            }
        }
        return deviceIds;
    }

    /**
     * Passes the current handle back into GetId. Subclasses run their one-time SDK init first and
     * then call this.
     */
    public boolean register() {
        handle = FunSDK.GetId(handle, this);
        return true;
    }

    /**
     * Unregisters from the SDK, clears the ids and listeners, resets config and sets the cache
     * mode to 0. initialized becomes false, so the next register runs subclass init again.
     */
    public void release() {
        initialized = false;
        FunSDK.UnRegUser(handle);
        if (deviceIds != null) {
            deviceIds.clear();
        }
        if (listeners != null) {
            listeners.clear();
        }
        config.reset();
        DeviceCache.getInstance().setMode(0);
    }

    public List<String> getDeviceIds() {
        return deviceIds;
    }

    /**
     * Delivers only messages that have a stored entry. A DeviceListener gets onResult on success
     * or onResultWithArg with arg1 on failure, then onMessage in both cases.
     */
    protected void dispatchMessage(Message msg, MsgContent ex, boolean success) {
        if (listeners.size() > 0 && listeners.containsKey(msg.what)) {
            Object stored = listeners.get(msg.what);
            // 5009 keeps a DeviceCallback, which takes no messages; a failed state query completes
            // it.
            if (stored instanceof DeviceListener) {
                DeviceListener listener = (DeviceListener) stored;
                if (success) {
                    listener.onResult(msg.what);
                } else {
                    listener.onResultWithArg(msg.what, msg.arg1);
                }
                listener.onMessage(msg, ex);
            } else if (stored instanceof DeviceCallback) {
                ((DeviceCallback) stored).onComplete();
            }
        }
    }

    /**
     * Joins the ids with a trailing ';' each, for example "a;b;" with count 2, and sends one state
     * request. Nothing is sent while an earlier query is still collecting replies, but the
     * callback, which may be null, is stored either way.
     */
    public void queryStates(DeviceCallback callback, String... ids) {
        listeners.put(5009, callback);
        if (ids != null && pendingCount.get() == 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ids.length; i++) {
                sb.append(ids[i] + ";");
            }
            FunSDK.SysGetDevState(handle, sb.toString(), ids.length);
        }
    }

    /**
     * Null or blank ids are skipped, so the count sent matches the ids joined. An empty list, or a
     * query still pending, completes the callback at once with no device reported.
     */
    public void queryStateList(List<String> deviceIds, DeviceCallback callback) {
        listeners.put(5009, callback);
        if (deviceIds != null && !deviceIds.isEmpty() && pendingCount.get() == 0) {
            StringBuilder sb = new StringBuilder();
            int count = 0;
            for (String deviceId : deviceIds) {
                if (!StringUtils.isStringNULL(deviceId)) {
                    sb.append(deviceId + ";");
                    count++;
                }
            }
            FunSDK.SysGetDevState(handle, sb.toString(), count);
        } else {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * Returns the state set by the last state reply, or 0 for ids not in the cache.
     */
    public int getDeviceStatus(String id) {
        Device device = DeviceCache.getInstance().getDevice(id);
        if (device != null) {
            return device.getState();
        }
        return 0;
    }

    public void addDevice(Device device, BaseDeviceManager.DeviceListener listener) {
        this.addDevice(device, false, listener);
    }

    /**
     * The sequence is the id's hashCode, so two adds of the same id in flight keep only the later
     * device pending. The listener is stored and register runs even when nothing is sent because
     * the device or its info is null.
     */
    public void addDevice(Device device, boolean excludeOthers, BaseDeviceManager.DeviceListener listener) {
        listeners.put(5004, listener);
        register();
        if (device != null) {
            int seq = device.getId().hashCode();
            pendingDevices.put(seq, device);
            SDBDeviceInfo info = device.getDeviceInfo();
            if (info != null) {
                if (excludeOthers) {
                    FunSDK.SysAddDevice(handle, G.ObjToBytes(info), "ma=true&delOth=true", "", seq);
                } else {
                    FunSDK.SysAddDevice(handle, G.ObjToBytes(info), "", "", seq);
                }
            }

        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.arg1 < 0) {
            if (msg.what == 5009) {
                pendingCount.set(0);
            }
            dispatchMessage(msg, ex, false);
            return 0;
        }
        switch (msg.what) {
            case 5009: {
                if (listeners.containsKey(msg.what)) {
                    DeviceCallback callback = (DeviceCallback) listeners.get(msg.what);
                    Device device = DeviceCache.getInstance().getDevice(ex.str);
                    if (device != null) {
                        // arg1 of 0 gives state 0. A positive arg1 gives 1, unless the cache marks
                        // the MAC online, in which case SDK state 1, 2 or 3 gives 4, 2 or 5.
                        boolean online = msg.arg1 > 0;
                        if (online) {
                            if (DeviceCache.getInstance().isOnline(device.getMac())) {
                                int state = FunSDK.GetDevState(device.getId(), 8);
                                if (state == 1) {
                                    device.setState(4);
                                } else if (state == 2) {
                                    device.setState(2);
                                } else if (state == 3) {
                                    device.setState(5);
                                } else {
                                    device.setState(1);
                                }
                            } else {
                                device.setState(1);
                            }
                        } else {
                            device.setState(0);
                        }
                        // When the reply count reaches ex.seq, the list is sorted and the callback
                        // gets the last device and then onComplete. For example, the third reply
                        // with seq 3 does this, and the count resets for the next query.
                        int replyCount = pendingCount.incrementAndGet();
                        if (replyCount == ex.seq) {
                            Collections.sort(deviceIds, new DeviceComparator());
                            if (callback != null) {
                                callback.onDeviceReady(device.getId());
                                callback.onComplete();
                            }
                            pendingCount.set(0);
                        } else {
                            if (callback != null) {
                                callback.onDeviceReady(device.getId());
                            }
                        }
                    }
                }
            }
            // State replies return here, so they never also pass through dispatchMessage on
            // success.
            return 0;
            // List replies replace deviceIds and mark the list loaded before the listener hears of
            // them.
            case 5000:
                parseDeviceList(ex.pData);
                hasLoaded = true;
                break;
            case 5077:
                parseDeviceList(ex.pData);
                hasLoaded = true;
                break;
            case 5004:
                // A successful add appends the device, caches it and queries its state with no
                // callback, then drops the pending entry.
                if (pendingDevices.containsKey(ex.seq)) {
                    Device device = pendingDevices.get(ex.seq);
                    if (device != null) {
                        deviceIds.add(device.getId());
                        deviceCache.addDevice(device);
                        queryStates(null, device.getId());
                    }
                    pendingDevices.remove(ex.seq);
                }
                break;
            case 5006:
                // Removal replies find the device by the same sequence and drop it from the list
                // and the cache.
                if (pendingDevices.containsKey(ex.seq)) {
                    Device device = pendingDevices.get(ex.seq);
                    if (device != null) {
                        deviceIds.remove(device.getId());
                        deviceCache.removeDevice(device.getId());
                    }
                }
                break;
            default:
        }

        // Every other successful reply reaches its listener here, including list and add replies
        // after they are handled above.
        dispatchMessage(msg, ex, true);
        return 0;
    }

    public interface DeviceCallback {
        void onDeviceReady(String deviceId);

        void onComplete();
    }

    public interface DeviceListener {
        void onMessage(Message msg, MsgContent ex);

        void onResult(int msgId);

        void onResultWithArg(int msgId, int val);
    }

    /**
     * Puts ranked ids first, in ascending rank. Unranked ids (rank below 0) follow, nonzero state
     * before zero state, and then in string order of id. For example, ranks 2 and 0 put the second
     * id first.
     */
    class DeviceComparator implements Comparator {
        public DeviceComparator() {
        }

        public int compare(Object o1, Object o2) {
            String deviceId1 = (String) o1;
            String deviceId2 = (String) o2;
            return compareDevices(deviceId1, deviceId2);
        }

        public int compareDevices(String deviceId1, String deviceId2) {
            int sort1 = getSortRank(deviceId1);
            int sort2 = getSortRank(deviceId2);
            boolean unranked1 = sort1 < 0;
            boolean unranked2 = sort2 < 0;
            if (unranked1 && unranked2) {
                int status1 = getDeviceStatus(deviceId1);
                int status2 = getDeviceStatus(deviceId2);
                if (status1 != 0 && status2 == 0) {
                    return -1;
                }
                if (status1 == 0 && status2 != 0) {
                    return 1;
                }
                return deviceId1.compareTo(deviceId2);
            } else if (!unranked1 && unranked2) {
                return -1;
            } else if (unranked1 && !unranked2) {
                return 1;
            } else {
                if (sort1 < sort2) {
                    return -1;
                } else if (sort1 > sort2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }

        /**
         * With sorting on, the rank is the id's index in sortOrder, -1 when absent, and it is
         * stored on the device. Otherwise the rank is the device's stored index, or -1 for ids not
         * in the cache.
         */
        private int getSortRank(String deviceId) {
            Device device = DeviceCache.getInstance().getDevice(deviceId);
            if (sortEnabled && sortOrder != null) {
                if (device != null) {
                    device.setSortIndex(sortOrder.indexOf(deviceId));
                }

                return device.getSortIndex();
            } else {
                return device != null ? device.getSortIndex() : -1;
            }
        }
    }
}

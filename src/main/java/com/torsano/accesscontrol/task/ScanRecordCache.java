/*
 * Buffers recent Bluetooth advertisement hits for the access tasks. It keeps a capped log of names
 * and signal strengths and a capped list of scan results that filtering later reads. Results,
 * logs, the timestamp and the last-seen device fields are static, so every instance and every task
 * holding one share them; counter, ready and event belong to one instance. Result methods
 * synchronize on the instance, so they order only callers that share the same cache object.
 */
package com.torsano.accesscontrol.task;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.torsano.accesscontrol.util.ListFilter;
import com.torsano.accesscontrol.model.AccessPolicy;
import com.torsano.accesscontrol.strategy.api.AccessResult;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ScanRecordCache {

    /**
     * Cap for both lists; adding a 41st entry drops the oldest.
     */
    private final int maxSize = 40;
    private static LinkedList<ScanLog> logs = new LinkedList<>();

    public static LinkedList<ScanResult2> results = new LinkedList<>();
    private int counter;
    private boolean ready;
    private AccessResult event;

    private static long lastUpdate = 0;
    private static byte lastStatus = -1;
    private static BluetoothDevice lastDevice;
    private static String lastAddress;

    public ScanRecordCache() {

    }

    public AccessResult getEvent() {
        return event;
    }

    public ScanRecordCache setEvent(AccessResult event) {
        this.event = event;
        return this;
    }

    public boolean isReady() {
        return ready;
    }

    public ScanRecordCache setReady(boolean ready) {
        this.ready = ready;
        return this;
    }

    public int getCounter() {
        return counter;
    }

    public ScanRecordCache setCounter(int counter) {
        this.counter = counter;
        return this;
    }

    public void addLog(String name, int rssi, AccessResult result) {
        logs.add(new ScanLog(name, rssi, result));
        if (logs.size() > maxSize) {
            // add appends at the tail, so index 0 is always the oldest entry and is the one
            // dropped.
            logs.remove(0);
        }
    }

    public List<ScanLog> getLogs() {
        // Hands the shared static list to ListFilter.copy rather than exposing it directly.
        return ListFilter.copy(logs);
    }

    /**
     * Returns the shared list itself, so changes made through it reach every cache.
     */
    public synchronized List<ScanResult2> getResults() {
        return results;
    }

    public synchronized void clearResults() {
        try {
            if (results.size() > 0) {
                results.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When AccessPolicy accepts the mode, a hit overwrites the stored entry with the same
     * Bluetooth address, keeping one entry per device; otherwise every hit is appended. For
     * example, two hits from one address at -70 and then -50 leave one entry with distance -50 in
     * the first case, and two entries in the second.
     */
    public synchronized void addResult(BluetoothDevice device, byte[] data, int rssi, AccessResult event, int mode) {
        ScanResult2 scanResult = null;
        if (AccessPolicy.isModeSupported(mode)) {
            // Null device, data or event are rejected only in this branch; the other branch stores
            // them as given.
            if (device == null || data == null || event == null) {
                return;
            }
            Iterator<ScanResult2> iterator = results.iterator();
            scanResult = new ScanResult2(device, data, rssi, event);
            while (iterator.hasNext()) {
                // An empty address ends the call without storing anything, but only when the list
                // already has entries, because the check sits inside the loop.
                if (TextUtils.isEmpty(device.getAddress())) {
                    return;
                }
                ScanResult2 result = iterator.next();
                if (device.getAddress().equals(result.device.getAddress())) {
                    result.device = device;
                    result.data = data;
                    result.event = event;
                    result.distance = rssi;
                    return;
                }
            }
        } else {
            scanResult = new ScanResult2(device, data, rssi, event);
        }
        results.add(scanResult);
        if (results.size() > maxSize) {
            results.remove(0);
        }
    }

    /**
     * Filtering by mode is handed to ListFilter over the shared list.
     */
    public synchronized List<ScanResult2> queryResults(final TaskHost host, int mode) {
        return ListFilter.filter(results, mode);
    }

    public void markUpdated() {
        lastUpdate = System.currentTimeMillis();
    }

    public boolean isExpired() {
        // True once more than 60,000 ms have passed since markUpdated; lastUpdate starts at 0, so
        // it stays true until the first markUpdated.
        return (System.currentTimeMillis() - lastUpdate) > 1 * 60 * 1000;
    }

    /**
     * These setters write static fields, so a value set through one cache is seen through all of
     * them.
     */
    public void setLastAddress(String lastAddress) {
        this.lastAddress = lastAddress;
    }

    public BluetoothDevice getLastDevice() {
        return lastDevice;
    }

    public void setLastDevice(BluetoothDevice lastDevice) {
        this.lastDevice = lastDevice;
    }

    public byte getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(byte lastStatus) {
        this.lastStatus = lastStatus;
    }
}

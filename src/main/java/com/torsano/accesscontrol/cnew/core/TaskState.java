/*
 * Holds per-task state (a ready flag, the latest DetectModel and a status code) with setters that
 * return this for chaining, plus two class-wide log buffers of task and packet entries, each
 * capped at 40. Adding to either log updates a static lastActiveTime, which isExpired compares
 * against one minute, so every instance gives the same answer. The log getters run under the class
 * lock and return what ListFilter.copy builds from each list.
 */
package com.torsano.accesscontrol.cnew.core;

import android.bluetooth.BluetoothDevice;

import com.torsano.accesscontrol.cnew.task.DetectModel;
import com.torsano.accesscontrol.util.ListFilter;

import java.util.LinkedList;
import java.util.List;

public class TaskState {
    private boolean ready;
    private DetectModel result;
    private int status;
    /**
     * Static, so every TaskState and every task writes into the same buffers.
     */
    private static LinkedList<TaskLog> taskLogs = new LinkedList<>();
    private static LinkedList<PacketRecord> packetLogs = new LinkedList<>();
    /**
     * Starts at 0, so isExpired is true until the first log entry is added.
     */
    private static long lastActiveTime = 0L;

    public TaskState() {
    }

    public DetectModel getResult() {
        return this.result;
    }

    /**
     * Returns this so that calls can be chained, as in setResult(r).setStatus(s).
     */
    public TaskState setResult(DetectModel result) {
        this.result = result;
        return this;
    }

    public TaskState setReady(boolean ready) {
        this.ready = ready;
        return this;
    }

    public int getStatus() {
        return this.status;
    }

    public TaskState setStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * Synchronized on the class, like the packet log. Keeps at most the 40 newest entries; the
     * oldest is dropped first.
     */
    public static synchronized void addTaskLog(String tag, int index, DetectModel result) {
        lastActiveTime = System.currentTimeMillis();
        taskLogs.add(new TaskLog(tag, index, result));
        if (taskLogs.size() > 40) {
            taskLogs.remove(0);
        }

    }

    public static synchronized List<TaskLog> getTaskLogs() {
        return ListFilter.copy(taskLogs);
    }

    public static synchronized void addPacketLog(BluetoothDevice device, byte[] data, int status, DetectModel model) {
        lastActiveTime = System.currentTimeMillis();
        packetLogs.add(new PacketRecord(device, data, status, model));
        if (packetLogs.size() > 40) {
            packetLogs.remove(0);
        }

    }

    public static synchronized List<PacketRecord> getPacketLogs(TaskHost host) {
        return ListFilter.copy(packetLogs);
    }

    /**
     * True once more than 60000 ms (one minute) have passed since lastActiveTime, the time of the
     * last task or packet log entry.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - lastActiveTime > 60000L;
    }
}

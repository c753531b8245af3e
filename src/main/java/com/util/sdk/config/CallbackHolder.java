/*
 * Holds one pending config request for ConfigResultHandler: its tag, message type, sequence and
 * channel, plus a map of listeners that should all receive the single reply. Listeners are stored
 * under the String[] they were added with. Arrays hash and compare by identity, so a listener can
 * only be found again with that same array instance, which is why getAllKeys hands back the map's
 * own key arrays for getListener to use. "First" in getFirstListener and getFirstKey means first
 * in HashMap iteration order, which is not the order listeners were added.
 */
package com.util.sdk.config;

import com.util.sdk.SdkCallbacks;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 保存回调
 */

public class CallbackHolder<T> {
    private boolean enabled = true;
    private T data;
    /** tag */
    private String tag;
    private int channel;
    private int msgType;
    /** seq */
    private int sequence;
    /**
     * Keyed by array identity: two separate arrays with equal contents are two entries, and a
     * lookup with a new array holding the same strings returns null.
     */
    private HashMap<String[], SdkCallbacks.ResultListener> listeners;

    protected CallbackHolder(SdkCallbacks.ResultListener listener, String... keys) {
        if (listeners == null) {
            listeners = new HashMap<>();
        }
        listeners.put(keys, listener);
    }

    /**
     * Returns null for a null listener, and registerCallback ignores a null holder, so no request
     * is sent without a listener.
     */
    public static CallbackHolder create(SdkCallbacks.ResultListener listener,String ...keys){
        if(listener!=null)
            return new CallbackHolder(listener,keys);
        return null;
    }

    /**
     * 查找第一个非空值
     */
    public SdkCallbacks.ResultListener getFirstListener() {
        if (!listeners.isEmpty()) {
            Iterator<Map.Entry<String[], SdkCallbacks.ResultListener>> it = listeners.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String[], SdkCallbacks.ResultListener> entry = it.next();
                if (entry != null)
                    return entry.getValue();
            }
        }
        return null;
    }

    public SdkCallbacks.ResultListener getListener(String[] keys) {
        if (listeners.containsKey(keys)) {
            return listeners.get(keys);
        }
        return null;
    }

    public void putListener(SdkCallbacks.ResultListener listener, String... keys) {
        if (listeners == null) {
            listeners = new HashMap<>();
        }
        listeners.put(keys, listener);
    }

    /**
     * 查找第一个非空值
     */
    public String[] getFirstKey() {
        if (!listeners.isEmpty()) {
            Iterator<Map.Entry<String[], SdkCallbacks.ResultListener>> it = listeners.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String[], SdkCallbacks.ResultListener> entry = it.next();
                if (entry != null)
                    return entry.getKey();
            }
        }
        return null;
    }

    /**
     * 查找所有非空key值
     */
    public String[][] getAllKeys() {
        if (!listeners.isEmpty()) {
            // Entries from HashMap iteration are never null, so i ends at size and no slot stays
            // empty; an empty map gives null rather than an empty array.
            String[][] keys = new String[listeners.size()][];
            Iterator<Map.Entry<String[], SdkCallbacks.ResultListener>> it = listeners.entrySet().iterator();
            int i = 0;
            while (it.hasNext()) {
                Map.Entry<String[], SdkCallbacks.ResultListener> entry = it.next();
                if (entry != null) {
                    keys[i] = entry.getKey();
                    i++;
                }
            }
            return keys;
        }
        return null;
    }

    public Object getData() {
        return data;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msg) {
        msgType = msg;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getChannel() {
        return channel;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getSequence() {
        return sequence;
    }
}

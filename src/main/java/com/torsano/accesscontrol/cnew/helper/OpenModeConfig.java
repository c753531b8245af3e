/*
 * Keeps access configs per lock id, both in memory and in ConfigStore, and records in the torsano
 * preferences which lock serves each open-mode bit; it also reads two user settings from that
 * file. saveConfig stores the config and then offers it for bits 4 and 2. A later getOpenMode
 * therefore returns the lock id of the most recently saved config that has that bit set.
 */
package com.torsano.accesscontrol.cnew.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.torsano.accesscontrol.model.AccessConfig;
import com.torsano.lib.helper.ConfigStore;

/**
 * Singleton that caches each lock's config and the lock id chosen per open-mode bit. Backed by
 * ConfigStore and the "torsano" preferences.
 */
public class OpenModeConfig {

    private static OpenModeConfig instance = null;

    private Context context = null;

    private SharedPreferences prefs;

    private SparseArray<AccessConfig> configs = new SparseArray<AccessConfig>();

    private SparseArray<Integer> openModes = new SparseArray<Integer>();

    private OpenModeConfig(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("torsano", Context.MODE_PRIVATE);
    }

    public static synchronized OpenModeConfig getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from retaining an Activity.
            instance = new OpenModeConfig(context.getApplicationContext());
        }
        return instance;
    }

    public void saveConfig(AccessConfig config) {
        String key = "config_" + config.getLockId();
        ConfigStore.getInstance(context).putObject(key, config);
        configs.put(config.getLockId(), config);
        saveOpenMode(config, 4);
        saveOpenMode(config, 2);
    }

    public void removeConfig(int lockId) {
        configs.remove(lockId);
        String key = "config_" + lockId;
        ConfigStore.getInstance(context).removeObject(key);
    }

    public AccessConfig getConfig(int lockId) {
        // On a cache miss the config is read from ConfigStore and returned without being put into
        // the cache, so the next miss reads the store again.
        AccessConfig config = configs.get(lockId);
        if (config == null) {
            String key = "config_" + lockId;
            config = (AccessConfig) ConfigStore.getInstance(context).getObject(key);
        }
        return config;
    }

    public void saveOpenMode(AccessConfig config, int openmodeType) {
        // Only bits that are set get recorded: with flags 6, both bits 4 and 2 map to this lock;
        // with flags 2, only bit 2 does, and any existing mapping for bit 4 is left unchanged.
        if ((config.getOpenModeFlags() & openmodeType) > 0) {
            String key = "typeOfOpenMode_" + openmodeType;
            prefs.edit().putInt(key, config.getLockId()).apply();
            openModes.put(openmodeType, config.getLockId());
        }
    }

    public int getOpenMode(int openmodeType) {
        Integer lockId = openModes.get(openmodeType);
        if (lockId == null) {
            String key = "typeOfOpenMode_" + openmodeType;
            // Falls back to lock id 1 when this bit has never been saved.
            lockId = prefs.getInt(key, 1);
        }
        return lockId;
    }

    /**
     * 获取Ble判断门锁的阈值--灵敏度
     */
    public int getSensitivity() {
        // The stored default of 3000 gives a threshold of 3000.
        return toThreshold(prefs.getInt("pref_adjust_sensitivity", 3000));
    }

    /**
     * 是否开启屏幕亮屏开门
     *
     * @return 亮屏开门
     */
    public boolean isScreenOpenDoor() {
        return prefs.getBoolean("pref_screen_open_door", true);
    }

    // 灵敏度越高，阈值越低
    public int toThreshold(int position) {
        // Equals 6000 - position; for example, 4000 gives 2000 and 1000 gives 5000.
        return 5000 - position + 1000;
    }

}

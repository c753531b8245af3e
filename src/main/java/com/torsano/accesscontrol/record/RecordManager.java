/*
 * Queues access records in memory and uploads them in batches. add can run on any thread. flush
 * takes the queue under the lock, empties it and sends the batch on a new thread. If sending
 * fails, the batch goes back to the front of the queue.
 */
package com.torsano.accesscontrol.record;

import android.content.Context;

import com.google.gson.Gson;
import com.torsano.accesscontrol.model.AccessInfo;
import com.torsano.config.ConfigManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the door records DeviceService gets to upload and sends them to the community cloud
 * (POST door/records, a JSON array) on flush. Records the cloud did not take stay for the next
 * flush.
 */
public class RecordManager {
    private static RecordManager instance;

    private final List<AccessInfo> records = new ArrayList<>();

    /**
     * Creates the single instance lazily; the lock stops two first callers from making two
     * instances.
     */
    public static synchronized RecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    public synchronized void add(AccessInfo record) {
        if (record != null) {
            records.add(record);
        }
    }

    /** Sends the kept records off the calling thread. */
    public void flush() {
        final List<AccessInfo> batch;
        synchronized (this) {
            if (records.isEmpty()) {
                return;
            }
            // Copying and clearing under the lock lets add keep working during the upload; records
            // added meanwhile wait for the next flush.
            batch = new ArrayList<>(records);
            records.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!send(batch)) {
                    synchronized (RecordManager.this) {
                        // Putting the batch back at the front keeps the order. With [a, b] being
                        // sent and c added meanwhile, a failure leaves [a, b, c].
                        records.addAll(0, batch);
                    }
                }
            }
        }).start();
    }

    private boolean send(List<AccessInfo> batch) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ConfigManager.getBaseUrl() + "door/records").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new Gson().toJson(batch).getBytes(StandardCharsets.UTF_8));
            }
            // Only status 200 counts as taken; any other status, or an I/O error, returns false
            // and the batch is kept.
            return connection.getResponseCode() == 200;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}

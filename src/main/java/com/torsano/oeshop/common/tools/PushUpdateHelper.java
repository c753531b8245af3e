/*
 * Holds the context, push settings and push record repository passed at construction in final
 * fields, so each instance works on one fixed set of them.
 */
package com.torsano.oeshop.common.tools;

import android.content.Context;

import com.torsano.oeshop.data.PushSettings;
import com.torsano.oeshop.repository.PushRecordRepository;

/**
 * 推送设置更新, provided by HelperModule with the settings and push records it works on.
 */
public class PushUpdateHelper {
    private final Context context;
    private final PushSettings pushSettings;
    private final PushRecordRepository pushRecordRepository;

    public PushUpdateHelper(Context context, PushSettings pushSettings, PushRecordRepository pushRecordRepository) {
        this.context = context;
        this.pushSettings = pushSettings;
        this.pushRecordRepository = pushRecordRepository;
    }
}

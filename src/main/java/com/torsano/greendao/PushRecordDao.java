/*
 * Maps PushRecord onto PUSH_RECORD, describing only the primary key id stored as _id, and passes
 * config and session to EntityDao with the entity class.
 */
package com.torsano.greendao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class PushRecordDao extends EntityDao<PushRecord> {
    public static final String TABLENAME = "PUSH_RECORD";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public PushRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, PushRecord.class);
    }
}

/*
 * Maps ParkLockRecord onto PARK_LOCK_RECORD, whose only described column is the primary key id
 * stored as _id, and passes config and session to EntityDao.
 */
package com.torsano.greendao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class ParkLockRecordDao extends EntityDao<ParkLockRecord> {
    public static final String TABLENAME = "PARK_LOCK_RECORD";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public ParkLockRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, ParkLockRecord.class);
    }
}

/*
 * Maps LiftRecord to the LIFT_RECORD table with a single autoincrement "_id" column; EntityDao
 * does the reading and writing.
 */
package com.torsano.greendao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class LiftRecordDao extends EntityDao<LiftRecord> {
    public static final String TABLENAME = "LIFT_RECORD";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public LiftRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, LiftRecord.class);
    }
}

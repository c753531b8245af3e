/*
 * Maps AcRecord to the AC_RECORD table with a single autoincrement "_id" column; EntityDao does
 * all the reading and writing.
 */
package com.torsano.greendao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class AcRecordDao extends EntityDao<AcRecord> {
    public static final String TABLENAME = "AC_RECORD";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public AcRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, AcRecord.class);
    }
}

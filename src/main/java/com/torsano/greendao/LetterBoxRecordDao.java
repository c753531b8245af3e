/*
 * Maps LetterBoxRecord to the LETTER_BOX_RECORD table with a single autoincrement "_id" column;
 * EntityDao does the reading and writing.
 */
package com.torsano.greendao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class LetterBoxRecordDao extends EntityDao<LetterBoxRecord> {
    public static final String TABLENAME = "LETTER_BOX_RECORD";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public LetterBoxRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, LetterBoxRecord.class);
    }
}

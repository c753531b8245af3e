/*
 * Maps DoorValid to the DOOR_VALID table. Each Property's name must equal a DoorValid field name.
 */
package com.torsano.greendao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class DoorValidDao extends EntityDao<DoorValid> {
    public static final String TABLENAME = "DOOR_VALID";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Door = new Property(2, String.class, "door", false, "DOOR");
        /**
         * Ordinals 0 to 3 set the column order, so createTable makes "_id" INTEGER PRIMARY KEY
         * AUTOINCREMENT followed by "UID", "DOOR" and "VALID_TIME" as TEXT.
         */
        public final static Property Valid_time = new Property(3, String.class, "valid_time", false, "VALID_TIME");
    }

    public DoorValidDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, DoorValid.class);
    }
}

/*
 * Maps ParkLock onto the PARK_LOCK table. Each Properties entry pairs a field with its column
 * ordinal, Java type, property name and column name, with id as the primary key stored in _id. The
 * constructor passes config and session to EntityDao together with the entity class.
 */
package com.torsano.greendao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class ParkLockDao extends EntityDao<ParkLock> {
    public static final String TABLENAME = "PARK_LOCK";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MacCode = new Property(1, String.class, "macCode", false, "MAC_CODE");
        public final static Property Flag = new Property(2, String.class, "flag", false, "FLAG");
        public final static Property DeviceNumber = new Property(3, String.class, "deviceNumber", false, "DEVICE_NUMBER");
    }

    public ParkLockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, ParkLock.class);
    }
}

/*
 * Maps SolrinorDevices onto SOLRINOR_DEVICES, describing only the primary key id stored as _id,
 * and passes config and session to EntityDao with the entity class.
 */
package com.torsano.greendao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class SolrinorDevicesDao extends EntityDao<SolrinorDevices> {
    public static final String TABLENAME = "SOLRINOR_DEVICES";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public SolrinorDevicesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, SolrinorDevices.class);
    }
}

/*
 * Maps House to the HOUSE table with a single autoincrement "_id" column; EntityDao does all the
 * work.
 */
package com.torsano.greendao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class HouseDao extends EntityDao<House> {
    public static final String TABLENAME = "HOUSE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public HouseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, House.class);
    }
}

/*
 * Defines schema version 1 and the list of DAO classes that drives the whole schema. That list
 * controls which DAO configs are registered, which tables are created and which DAOs each
 * DaoSession builds. OpenHelper creates every table when the database file is first made.
 */
package com.torsano.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.Arrays;
import java.util.List;

/**
 * The app's database schema: one table per DAO below.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * Tables are created and DAOs registered in this order. A new entity gets a table and a
     * session DAO only once its DAO class is added here.
     */
    static final List<Class<? extends AbstractDao<?, ?>>> DAO_CLASSES = Arrays.<Class<? extends AbstractDao<?, ?>>>asList(
            PermissionDao.class, DoorValidDao.class, RssiLimitDao.class, ParkLockDao.class,
            ParkLockRecordDao.class, LetterBoxDao.class, LetterBoxRecordDao.class, HouseDao.class,
            AcRecordDao.class, LiftRecordDao.class, FunctionConfigDao.class, PushRecordDao.class,
            SolrinorDevicesDao.class);

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        for (Class<? extends AbstractDao<?, ?>> daoClass : DAO_CLASSES) {
            // Builds the DaoConfig that newSession later hands to DaoSession through daoConfigMap.
            registerDaoClass(daoClass);
        }
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : DAO_CLASSES) {
            EntityDao.createTable(db, ifNotExists, daoClass);
        }
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches entities by key for as long as the session lives.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables when the database file is new.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passing false issues a plain CREATE TABLE, which fits a brand-new file; a table that
            // already exists would make this statement fail.
            createAllTables(db, false);
        }
    }
}

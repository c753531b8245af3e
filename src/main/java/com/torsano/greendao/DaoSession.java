/*
 * Builds one DAO for each class in DaoMaster.DAO_CLASSES from a copy of the master's config and
 * registers it under its entity class; the typed getters look DAOs up by that entity class. Every
 * listed DAO class must extend EntityDao and have a public constructor taking DaoConfig and
 * DaoSession.
 */
package com.torsano.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * One DAO of each table, sharing the session's identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        for (Class<? extends AbstractDao<?, ?>> daoClass : DaoMaster.DAO_CLASSES) {
            // Cloned so that setting this session's identity scope leaves the master's shared
            // config unchanged. A class missing from the map raises a NullPointerException here.
            DaoConfig config = daoConfigMap.get(daoClass).clone();
            config.initIdentityScope(type);
            try {
                register((EntityDao<?>) daoClass.getConstructor(DaoConfig.class, DaoSession.class)
                        .newInstance(config, this));
            } catch (ReflectiveOperationException e) {
                // A missing constructor, or one that throws, stops building the session with a
                // DaoException.
                throw new DaoException(e);
            }
        }
    }

    private <T> void register(EntityDao<T> dao) {
        // Keyed by the entity class because the getters below call getDao with entity classes.
        registerDao(dao.getEntityClass(), dao);
    }

    public PermissionDao getPermissionDao() {
        // The cast holds because each entity class is registered with its own DAO.
        return (PermissionDao) getDao(Permission.class);
    }

    public DoorValidDao getDoorValidDao() {
        return (DoorValidDao) getDao(DoorValid.class);
    }

    public RssiLimitDao getRssiLimitDao() {
        return (RssiLimitDao) getDao(RssiLimit.class);
    }

    public ParkLockDao getParkLockDao() {
        return (ParkLockDao) getDao(ParkLock.class);
    }

    public ParkLockRecordDao getParkLockRecordDao() {
        return (ParkLockRecordDao) getDao(ParkLockRecord.class);
    }

    public LetterBoxDao getLetterBoxDao() {
        return (LetterBoxDao) getDao(LetterBox.class);
    }

    public LetterBoxRecordDao getLetterBoxRecordDao() {
        return (LetterBoxRecordDao) getDao(LetterBoxRecord.class);
    }

    public HouseDao getHouseDao() {
        return (HouseDao) getDao(House.class);
    }

    public AcRecordDao getAcRecordDao() {
        return (AcRecordDao) getDao(AcRecord.class);
    }

    public LiftRecordDao getLiftRecordDao() {
        return (LiftRecordDao) getDao(LiftRecord.class);
    }

    public FunctionConfigDao getFunctionConfigDao() {
        return (FunctionConfigDao) getDao(FunctionConfig.class);
    }

    public PushRecordDao getPushRecordDao() {
        return (PushRecordDao) getDao(PushRecord.class);
    }

    public SolrinorDevicesDao getSolrinorDevicesDao() {
        return (SolrinorDevicesDao) getDao(SolrinorDevices.class);
    }
}

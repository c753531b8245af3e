/*
 * Wraps ParkLockRecordDao in the DaoRepository base; the class defines nothing beyond its
 * constructor.
 */
package com.torsano.oeshop.repository.impl;

import com.torsano.greendao.ParkLockRecordDao;
import com.torsano.oeshop.repository.ParkLockRecordRepository;

public class ParkLockRecordRepositoryImpl extends DaoRepository<ParkLockRecordDao> implements ParkLockRecordRepository {
    public ParkLockRecordRepositoryImpl(ParkLockRecordDao dao) {
        super(dao);
    }
}

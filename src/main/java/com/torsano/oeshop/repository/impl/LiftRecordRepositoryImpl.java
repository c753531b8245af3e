/*
 * Gives LiftRecordDao to the DaoRepository base and adds no queries of its own.
 */
package com.torsano.oeshop.repository.impl;

import com.torsano.greendao.LiftRecordDao;
import com.torsano.oeshop.repository.LiftRecordRepository;

public class LiftRecordRepositoryImpl extends DaoRepository<LiftRecordDao> implements LiftRecordRepository {
    public LiftRecordRepositoryImpl(LiftRecordDao dao) {
        super(dao);
    }
}

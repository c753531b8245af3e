/*
 * Gives AcRecordDao to the shared DaoRepository base and adds no queries of its own.
 */
package com.torsano.oeshop.repository.impl;

import com.torsano.greendao.AcRecordDao;
import com.torsano.oeshop.repository.AcRecordRepository;

public class AcRecordRepositoryImpl extends DaoRepository<AcRecordDao> implements AcRecordRepository {
    public AcRecordRepositoryImpl(AcRecordDao dao) {
        super(dao);
    }
}

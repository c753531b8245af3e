/*
 * Wraps PushRecordDao in the DaoRepository base and adds no queries of its own.
 */
package com.torsano.oeshop.repository.impl;

import com.torsano.greendao.PushRecordDao;
import com.torsano.oeshop.repository.PushRecordRepository;

public class PushRecordRepositoryImpl extends DaoRepository<PushRecordDao> implements PushRecordRepository {
    public PushRecordRepositoryImpl(PushRecordDao dao) {
        super(dao);
    }
}

/*
 * Gives ParkLockDao to the DaoRepository base and adds no methods of its own.
 */
package com.torsano.oeshop.repository.impl;

import com.torsano.greendao.ParkLockDao;
import com.torsano.oeshop.repository.ParkLockRepository;

public class ParkLockRepositoryImpl extends DaoRepository<ParkLockDao> implements ParkLockRepository {
    public ParkLockRepositoryImpl(ParkLockDao dao) {
        super(dao);
    }
}

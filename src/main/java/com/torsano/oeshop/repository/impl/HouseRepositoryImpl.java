/*
 * Wraps HouseDao in the DaoRepository base and adds no methods of its own.
 */
package com.torsano.oeshop.repository.impl;

import com.torsano.greendao.HouseDao;
import com.torsano.oeshop.repository.HouseRepository;

public class HouseRepositoryImpl extends DaoRepository<HouseDao> implements HouseRepository {
    public HouseRepositoryImpl(HouseDao dao) {
        super(dao);
    }
}

/*
 * Gives SolrinorDevicesDao to the DaoRepository base; the class defines nothing beyond its
 * constructor.
 */
package com.torsano.oeshop.repository.impl;

import com.torsano.greendao.SolrinorDevicesDao;
import com.torsano.oeshop.repository.SolrinorDeviceRepository;

public class SolrinorDeviceRepositoryImpl extends DaoRepository<SolrinorDevicesDao> implements SolrinorDeviceRepository {
    public SolrinorDeviceRepositoryImpl(SolrinorDevicesDao dao) {
        super(dao);
    }
}

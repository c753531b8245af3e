/*
 * Keeps two DAOs: PermissionDao goes to the DaoRepository base, and DoorValidDao goes to a field
 * of its own.
 */
package com.torsano.oeshop.repository.impl;

import com.torsano.greendao.DoorValidDao;
import com.torsano.greendao.PermissionDao;
import com.torsano.oeshop.repository.PermissionRepository;

public class PermissionRepositoryImpl extends DaoRepository<PermissionDao> implements PermissionRepository {
    private final DoorValidDao doorValidDao;

    public PermissionRepositoryImpl(PermissionDao dao, DoorValidDao doorValidDao) {
        super(dao);
        this.doorValidDao = doorValidDao;
    }
}

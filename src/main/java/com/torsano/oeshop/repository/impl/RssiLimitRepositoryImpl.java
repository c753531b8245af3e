/*
 * Answers queryByUid with a greenDAO query builder that filters on the Uid property.
 */
package com.torsano.oeshop.repository.impl;

import com.torsano.greendao.RssiLimit;
import com.torsano.greendao.RssiLimitDao;
import com.torsano.oeshop.repository.RssiLimitRepository;

import java.util.List;

public class RssiLimitRepositoryImpl extends DaoRepository<RssiLimitDao> implements RssiLimitRepository {
    public RssiLimitRepositoryImpl(RssiLimitDao dao) {
        super(dao);
    }

    @Override
    public List<RssiLimit> queryByUid(String uid) {
        // list() runs the query at once and returns every row whose Uid equals the argument.
        return dao.queryBuilder().where(RssiLimitDao.Properties.Uid.eq(uid)).list();
    }
}

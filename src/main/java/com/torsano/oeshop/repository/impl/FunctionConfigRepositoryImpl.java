/*
 * Answers queryByCode with a greenDAO query builder that filters on the Code property.
 */
package com.torsano.oeshop.repository.impl;

import com.torsano.greendao.FunctionConfig;
import com.torsano.greendao.FunctionConfigDao;
import com.torsano.oeshop.repository.FunctionConfigRepository;

import java.util.List;

public class FunctionConfigRepositoryImpl extends DaoRepository<FunctionConfigDao> implements FunctionConfigRepository {
    public FunctionConfigRepositoryImpl(FunctionConfigDao dao) {
        super(dao);
    }

    @Override
    public List<FunctionConfig> queryByCode(int code) {
        // list() runs the query at once and returns every matching row; an empty list means no
        // match.
        return dao.queryBuilder().where(FunctionConfigDao.Properties.Code.eq(code)).list();
    }
}

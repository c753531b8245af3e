/*
 * Wraps LetterBoxDao in the DaoRepository base and adds no methods of its own.
 */
package com.torsano.oeshop.repository.impl;

import com.torsano.greendao.LetterBoxDao;
import com.torsano.oeshop.repository.LetterBoxRepository;

public class LetterBoxRepositoryImpl extends DaoRepository<LetterBoxDao> implements LetterBoxRepository {
    public LetterBoxRepositoryImpl(LetterBoxDao dao) {
        super(dao);
    }
}

/*
 * Gives LetterBoxRecordDao to the DaoRepository base; the class defines nothing beyond its
 * constructor.
 */
package com.torsano.oeshop.repository.impl;

import com.torsano.greendao.LetterBoxRecordDao;
import com.torsano.oeshop.repository.LetterBoxRecordRepository;

public class LetterBoxRecordRepositoryImpl extends DaoRepository<LetterBoxRecordDao> implements LetterBoxRecordRepository {
    public LetterBoxRecordRepositoryImpl(LetterBoxRecordDao dao) {
        super(dao);
    }
}

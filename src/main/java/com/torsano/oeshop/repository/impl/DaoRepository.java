/*
 * Holds the DAO passed in for subclasses to query; it is final and never replaced.
 */
package com.torsano.oeshop.repository.impl;

/**
 * A repository over the greenDAO DAO of its table.
 */
abstract class DaoRepository<D> {
    protected final D dao;

    DaoRepository(D dao) {
        this.dao = dao;
    }
}

package com.torsano.oeshop.repository;

/**
 * 梯控记录
 */
public interface LiftRecordRepository {
}

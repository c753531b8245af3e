package com.torsano.oeshop.repository;

/**
 * 开门记录
 */
public interface AcRecordRepository {
}

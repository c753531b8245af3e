package com.torsano.oeshop.repository;

/**
 * 车位锁记录
 */
public interface ParkLockRecordRepository {
}

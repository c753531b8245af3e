package com.torsano.oeshop.repository;

/**
 * 车位锁
 */
public interface ParkLockRepository {
}

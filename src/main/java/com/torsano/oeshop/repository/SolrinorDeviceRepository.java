package com.torsano.oeshop.repository;

/**
 * Solrinor 设备
 */
public interface SolrinorDeviceRepository {
}

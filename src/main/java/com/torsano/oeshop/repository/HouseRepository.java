package com.torsano.oeshop.repository;

/**
 * 住户房屋
 */
public interface HouseRepository {
}

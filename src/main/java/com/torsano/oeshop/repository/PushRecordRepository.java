package com.torsano.oeshop.repository;

/**
 * 推送记录
 */
public interface PushRecordRepository {
}

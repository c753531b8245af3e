package com.torsano.oeshop.repository;

/**
 * 智能信箱记录
 */
public interface LetterBoxRecordRepository {
}

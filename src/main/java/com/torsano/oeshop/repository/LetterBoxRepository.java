package com.torsano.oeshop.repository;

/**
 * 智能信箱
 */
public interface LetterBoxRepository {
}

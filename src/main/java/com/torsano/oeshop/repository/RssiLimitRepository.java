/*
 * One query: the signal limits stored for a uid, returned as a list.
 */
package com.torsano.oeshop.repository;

import com.torsano.greendao.RssiLimit;

import java.util.List;

/**
 * 门禁信号强度限制
 */
public interface RssiLimitRepository {
    List<RssiLimit> queryByUid(String uid);
}

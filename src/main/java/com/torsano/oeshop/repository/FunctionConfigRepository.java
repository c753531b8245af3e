/*
 * One query: the rows whose code equals the argument, or an empty list if none match.
 */
package com.torsano.oeshop.repository;

import com.torsano.greendao.FunctionConfig;

import java.util.List;

/**
 * 已开通的功能
 */
public interface FunctionConfigRepository {
    List<FunctionConfig> queryByCode(int code);
}

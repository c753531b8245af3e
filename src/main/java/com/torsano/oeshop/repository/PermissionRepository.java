package com.torsano.oeshop.repository;

/**
 * 门禁权限
 */
public interface PermissionRepository {
}

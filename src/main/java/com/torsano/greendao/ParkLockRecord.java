/*
 * Entity kept in PARK_LOCK_RECORD through ParkLockRecordDao; it carries only a Long id.
 */
package com.torsano.greendao;

/**
 * 车位锁操作记录
 */
public class ParkLockRecord {
    private Long id;
}

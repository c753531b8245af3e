/*
 * Entity kept in PUSH_RECORD through PushRecordDao; it carries only a Long id.
 */
package com.torsano.greendao;

/**
 * 推送记录
 */
public class PushRecord {
    private Long id;
}

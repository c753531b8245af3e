/*
 * Entity with only a key field, which EntityDao fills by reflection.
 */
package com.torsano.greendao;

/**
 * 开门记录
 */
public class AcRecord {
    private Long id;
}

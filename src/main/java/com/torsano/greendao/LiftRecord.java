/*
 * Entity with only a key field, which EntityDao fills by reflection.
 */
package com.torsano.greendao;

/**
 * 梯控记录
 */
public class LiftRecord {
    private Long id;
}

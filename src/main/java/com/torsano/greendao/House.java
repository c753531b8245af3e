/*
 * Entity with only a key field, which EntityDao fills by reflection.
 */
package com.torsano.greendao;

/**
 * 住户房屋
 */
public class House {
    private Long id;
}

/*
 * Entity with only a key field, which EntityDao fills by reflection.
 */
package com.torsano.greendao;

/**
 * 智能信箱记录
 */
public class LetterBoxRecord {
    private Long id;
}

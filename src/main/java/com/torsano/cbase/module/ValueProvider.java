package com.torsano.cbase.module;

/**
 * module 需要获取的值
 */

public interface ValueProvider {
    /**
     * Implementations supply one key and its value; neither is checked for null here.
     */
    Object getKey(); //关键字

    Object getValue(); //值
}

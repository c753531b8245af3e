/*
 * Entity kept in SOLRINOR_DEVICES through SolrinorDevicesDao; it carries only a Long id.
 */
package com.torsano.greendao;

/**
 * Solrinor 设备
 */
public class SolrinorDevices {
    private Long id;
}

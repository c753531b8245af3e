package com.torsano.oeshop.data;

/**
 * 推送设置
 */
public class PushSettings {
}

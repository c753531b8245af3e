/*
 * The outer class only groups PageFlag, which holds one final flag string and is Serializable, so
 * it can travel as an Intent extra.
 */
package com.torsano.statistics.model;

import java.io.Serializable;

/**
 * 统计标识
 */
public class StatisticsFlag {

    /**
     * 页面标识, passed between pages as the "sta_flag" extra.
     */
    public static class PageFlag implements Serializable {
        private final String flag;

        public PageFlag(String flag) {
            this.flag = flag;
        }

        public String getFlag() {
            return flag;
        }
    }
}

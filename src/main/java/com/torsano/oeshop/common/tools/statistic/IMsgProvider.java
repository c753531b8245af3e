package com.torsano.oeshop.common.tools.statistic;

import com.torsano.statistics.model.StatisticsFlag;

/**
 * Implemented by pages that report a StatisticsFlag page flag and title.
 */
public interface IMsgProvider {
    String EXTRA_PARENT_FLAG = "sta_flag";
    String EXTRA_ADVERT_ID = "adv_id";

    StatisticsFlag.PageFlag getPageFlag();

    String getPageTitle();
}

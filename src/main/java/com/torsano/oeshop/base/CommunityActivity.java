/*
 * Base activity that links screens to statistics through IMsgProvider: subclasses name their page
 * by overriding getPageFlag, and getPageTitle turns that flag into its string.
 */
package com.torsano.oeshop.base;

import android.os.Bundle;

import com.torsano.cbase.ui.ActionBarActivity;
import com.torsano.oeshop.common.tools.statistic.IMsgProvider;
import com.torsano.oeshop.component.account.activity.LogonActivity;
import com.torsano.statistics.model.StatisticsFlag;

public abstract class CommunityActivity extends ActionBarActivity implements IMsgProvider{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void startLogonActivity(){
        startActivityByClass(LogonActivity.class);
    }

    /**
     * Reads the flag a caller put under the "sta_flag" extra; returns null when the extra is
     * absent and throws ClassCastException if it holds another type.
     */
    public StatisticsFlag.PageFlag getIntentPageFlag(){
        return (StatisticsFlag.PageFlag) getIntent().getSerializableExtra("sta_flag");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 页面标识
     */
    @Override
    public StatisticsFlag.PageFlag getPageFlag(){
        // With this default of null, getPageTitle also returns null unless a subclass overrides
        // this method.
        return null;
    }

    @Override
    public String getPageTitle() {
        StatisticsFlag.PageFlag pageFlag = getPageFlag();
        if(null != pageFlag){
            return pageFlag.getFlag();
        }
        return null;
    }
}

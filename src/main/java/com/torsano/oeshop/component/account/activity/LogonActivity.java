/*
 * Only supplies the logon screen's layout id to CommunityActivity through getLayoutId; the screen
 * has no code of its own.
 */
package com.torsano.oeshop.component.account.activity;

import com.torsano.oeshop.R;
import com.torsano.oeshop.base.CommunityActivity;

/**
 * 登录页, opened by CommunityActivity.startLogonActivity.
 */
public class LogonActivity extends CommunityActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_logon;
    }
}

/*
 * Shows the doorbell help layout and nothing else; it keeps no state, sets no listeners and
 * returns no result.
 */
package com.belvilix.activity;

import android.app.Activity;
import android.os.Bundle;

import example.com.smarthome.R;

/**
 * Help for the doorbell screen.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_help);
    }
}

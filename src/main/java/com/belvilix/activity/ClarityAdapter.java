/*
 * Shows each given clarity label as one row in the platform's single-text-line layout.
 */
package com.belvilix.activity;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The clarity choices offered in the popup, one label a row.
 */
public class ClarityAdapter extends ArrayAdapter<String> {

    public ClarityAdapter(Context context, List<String> options) {
        super(context, android.R.layout.simple_list_item_1, options);
    }
}

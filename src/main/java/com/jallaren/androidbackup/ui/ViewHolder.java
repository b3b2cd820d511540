/*
 * Cache of one log row's views, set as the row's tag by PrivacyLogsAdapter so that recycled rows
 * skip repeated view lookups.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;
import android.widget.TextView;

class ViewHolder {

    final PrivacyLogsAdapter adapter;

    TextView summaryView;
    TextView firstView;
    TextView secondView;
    TextView thirdView;
    TextView fourthView;

    View dividerView;

    ViewHolder(PrivacyLogsAdapter paramPrivacyLogsAdapter) {
        this.adapter = paramPrivacyLogsAdapter;
    }
}

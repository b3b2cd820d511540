/*
 * Click listener that starts RankMonthlyActivity, using the intent from createIntent, from the
 * adapter's activity.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

class OpenMonthlyRankListener implements View.OnClickListener {
    final TrafficRankAdapter adapter;

    OpenMonthlyRankListener(TrafficRankAdapter adp) {
        adapter = adp;
    }

    @Override
    public void onClick(View arg0) {
        adapter.activity.startActivity(RankMonthlyActivity.createIntent(adapter.activity));
    }
}

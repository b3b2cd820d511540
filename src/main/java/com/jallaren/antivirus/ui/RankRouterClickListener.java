/*
 * Opens a screen chosen by which traffic view is showing: the monthly ranking, the daily ranking
 * or the current network apps screen.
 */
package com.jallaren.antivirus.ui;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.widget.CurrentNetApp;

class RankRouterClickListener implements View.OnClickListener {
	final NetTrafficActivity activity;

	RankRouterClickListener(NetTrafficActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The checks run in order, so a visible rank layout opens the monthly screen even when the
		// scroll view is also visible. The current network apps screen opens when neither is
		// visible.
		if (activity.flowRankLayout.getVisibility() == View.VISIBLE)
        {
            Intent i = RankMonthlyActivity.createIntent(activity);
            activity.startActivity(i);
        } 
        else if (activity.scrollView.getVisibility() == View.VISIBLE) 
        {
            Intent i = RankDailyActivity.createIntent(activity);
            activity.startActivity(i); 
        } 
        else
        {
            Intent intent = new Intent();
            intent.setClass(activity, CurrentNetApp.class);
            activity.startActivity(intent);
        }
		
	}
}

/*
 * Keeps exactly one of the manage activity's three tab content views visible. On each tab change
 * it compares the new tab tag, sets the matching view VISIBLE and sets the other two GONE.
 */
package com.jallaren.antivirus.log;

import android.widget.TabHost;

class LogTabChangeListener implements TabHost.OnTabChangeListener {
	final LogManageActivity activity;

	LogTabChangeListener(LogManageActivity activity) {
		this.activity = activity;
	}

	/**
	 * A null tag throws from equals, because the comparison calls equals on the incoming tag.
	 */
	public void onTabChanged(String getCurView) {
		if (getCurView.equals("log_guard")) {
			activity.guardTabView.setVisibility(android.view.View.VISIBLE);
			activity.defaultTabView.setVisibility(android.view.View.GONE);
			activity.threatTabView.setVisibility(android.view.View.GONE);
		} else if (getCurView.equals("log_threat")) {
			activity.guardTabView.setVisibility(android.view.View.GONE);
			activity.defaultTabView.setVisibility(android.view.View.GONE);
			activity.threatTabView.setVisibility(android.view.View.VISIBLE);
		} else {
			activity.guardTabView.setVisibility(android.view.View.GONE);
			activity.defaultTabView.setVisibility(android.view.View.VISIBLE);
			activity.threatTabView.setVisibility(android.view.View.GONE);
		}
	}

}

/*
 * Sends every list item click to the activity's handleMenuItemClick, without passing on the
 * clicked position, view or id.
 */
package com.jallaren.antivirus.log;

import android.view.View;
import android.widget.AdapterView;

class LogThreatItemClickListener implements AdapterView.OnItemClickListener {
	final LogThreatActivity activity;
	LogThreatItemClickListener(LogThreatActivity activity) {
		this.activity=activity;
	}
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		activity.handleMenuItemClick();
	}
}

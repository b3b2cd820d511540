/*
 * Handles a tap on any list item the same way, whatever its position: it schedules the popup to
 * close and opens the feedback screen.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.PopupHelper;

class NetTrafficItemClickListener implements AdapterView.OnItemClickListener {

	final NetTrafficActivity activity;

	NetTrafficItemClickListener(NetTrafficActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		PopupHelper.dismissDelayed();
		AntivirusHelper.openFeedback((Context) activity);
	}
}

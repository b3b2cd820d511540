/*
 * Handles the traffic adjust button on the net traffic screen. When the auto-adjust preference is
 * off, which is also its default, it opens the manual adjust screen; otherwise it clears the
 * activity's traffic notice.
 */
package com.jallaren.antivirus.ui;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.antivirus.log.LogEvents;

//流量微调
class AdjustClickListener implements android.view.View.OnClickListener {
	final NetTrafficActivity activity;

	AdjustClickListener(NetTrafficActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		
		// The click is logged before the branch, so both paths are counted.
		LogUtil.log(LogEvents.TRAFFIC_ADJUST_CLICK);
		if (!activity.prefs.getBoolean(
				TrafficAdjustPref.auto_adjust_traffic, false)) {
			Intent intent = new Intent(activity,
					TrafficAdjustManualActivity.class);
			activity.startActivity(intent);
		} else {
			activity.clearTrafficNotice();
		}
	}
}

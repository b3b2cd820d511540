/*
 * On a tap, starts the fallback charge processor with code 112, then records and logs the
 * member-click event. It then shows message "1402" through ActivityHolder, using the update
 * activity as context.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.view.View;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class MemberClickListener implements View.OnClickListener {
	final UpdateDbActivity activity;

	MemberClickListener(UpdateDbActivity updatedbactivity) {
        super();
        activity = updatedbactivity;
    }

	public void onClick(View v) {
	    ChargeManager.startProcessorFallback(activity, null, 112);

		LogEvents.record(LogEvents.UPDATE_MEMBER_CLICKED);
		LogUtil.log(LogEvents.UPDATE_MEMBER_CLICKED);
		ActivityHolder.showMessage(activity, "1402");
	}
}

/*
 * Handles the update-database button. It writes log entry 120 with the app's files directory path,
 * then starts the charge processor with the activity's updateFieldId. Finally it records and logs
 * the click and shows message "1401" through ActivityHolder.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.view.View;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.settings.LogUtil;

class UpdateDbClickListener implements View.OnClickListener {
	final UpdateDbActivity activity;

	UpdateDbClickListener(UpdateDbActivity updatedbactivity) {
        super();
        activity = updatedbactivity;
    }

	public void onClick(View v) {
		LogWriter.write(120, "", activity.getFilesDir().getPath());
		ChargeManager.startProcessorWithFlag(activity, null,
				activity.updateFieldId);

		LogEvents.record(LogEvents.UPDATE_DB_CLICKED);
		LogUtil.log(LogEvents.UPDATE_DB_CLICKED);
		
		ActivityHolder.showMessage(activity, "1401");
	}
}

/*
 * One-key kill button: logs the optimize event, shows message "2202" through ActivityHolder, and
 * then hands over to the activity's one-key handling.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class ProcessLogClickListener implements View.OnClickListener
{
	final SystemOptimizationActivity activity;
	
	ProcessLogClickListener(SystemOptimizationActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v) 
	{
		LogUtil.log( LogEvents.optimize_one_key_kill );
		
		ActivityHolder.showMessage( activity,
									"2202" );
		activity.onOneKeyClicked();
	}
}

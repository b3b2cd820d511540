/*
 * Every row tap in this list does the same thing, whatever its position or id: the popup is
 * scheduled to close and the feedback screen opens.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.PopupHelper;

class AppItemClickListener implements AdapterView.OnItemClickListener
{
	final SystemOptimizationActivity activity;
	
	AppItemClickListener( final SystemOptimizationActivity activity )
	{
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The popup is dismissed with a delay rather than at once, before feedback is opened from
		// the activity.
		PopupHelper.dismissDelayed();
		AntivirusHelper.openFeedback((Context) activity);
	}
}

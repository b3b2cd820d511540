/*
 * Moves from the adjust result dialog to the manual adjust screen, with SUCCEED_SETTING_EXTRA set
 * to true on the intent, and finishes the result activity. No preferences are written here.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;
import android.content.Intent;

class ResultManualClickListener implements DialogInterface.OnClickListener
{
	final TrafficAdjustResultActivity activity;
	
	ResultManualClickListener( TrafficAdjustResultActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int id)
    {
        
        Intent intent = new Intent();
        intent.setClass(activity, TrafficAdjustManualActivity.class);
        intent.putExtra(TrafficAdjustManualActivity.SUCCEED_SETTING_EXTRA, true);
        activity.startActivity(intent);
		activity.finish();
    }
}

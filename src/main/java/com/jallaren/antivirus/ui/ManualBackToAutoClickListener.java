/*
 * Returns from the manual screen to TrafficAdjustActivity with the boolean extra isBack2Manual set
 * to true. The manual screen then finishes, so it is not left in the back stack.
 */
package com.jallaren.antivirus.ui;

import android.content.Intent;
import android.view.View;

class ManualBackToAutoClickListener implements View.OnClickListener
{
	final TrafficAdjustManualActivity activity;
	
	ManualBackToAutoClickListener( TrafficAdjustManualActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent( activity, TrafficAdjustActivity.class );
		intent.putExtra( "isBack2Manual", true );
		activity.startActivity( intent );
		activity.finish();
	}
}

/*
 * Gives the programs icon a pressed look: it shows the normal icon while a finger is down and the
 * grey icon once the touch ends or is cancelled.
 */
package com.jallaren.antivirus.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.nqmobile.antivirus20.retail.R;

class ProgramsIconTouchListener implements View.OnTouchListener
{
	final SystemOptimizationActivity activity;
	
	ProgramsIconTouchListener(SystemOptimizationActivity activity)
	{
		this.activity = activity;
	}
	
	public boolean onTouch(View v, MotionEvent event) 
	{
		ImageView icon = (ImageView)activity.findViewById(R.id.programs_icon);
		
		switch( event.getAction() )
		{
			case MotionEvent.ACTION_DOWN:
				icon.setImageResource(R.drawable.icon_programs);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				icon.setImageResource(R.drawable.icon_programs_grey);
				break;
		}
		
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}
}

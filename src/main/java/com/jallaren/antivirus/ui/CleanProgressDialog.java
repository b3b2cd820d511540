/*
 * Optimize confirmation dialog: confirming starts the activity's optimize task, and dismissing
 * clears the activity's optimizeDialog reference.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;

class CleanProgressDialog extends OneKeySettingsDialog
{
	final SystemOptimizationActivity activity;
	
	CleanProgressDialog( SystemOptimizationActivity activity, Context context )
	{
		super( context );
		this.activity = activity;
	}
	
	@Override
	public void onConfirm()
	{
		activity.startOptimizeTask();
	}
	
	@Override
	public void dismiss()
	{
		super.dismiss();
		activity.optimizeDialog = null;
	}
}

/*
 * On each timer run, posts empty message 1 to the activity's handler, which moves the work off the
 * timer thread.
 */
package com.jallaren.antivirus.ui;

import java.util.TimerTask;

class MemoryRefreshTask extends TimerTask
{
	final SystemOptimizationActivity activity;
	
	MemoryRefreshTask(SystemOptimizationActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.handler.sendEmptyMessage(1);
	}
	
};

/*
 * Refreshes the memory summary and gauge for every message it receives, whatever its what value,
 * unless an optimization is running.
 */
package com.jallaren.antivirus.ui;

import android.os.Handler;
import android.os.Message;

import com.jallaren.util.FileSizeFormatter;

class MemoryCleanHandler extends Handler
{
	final SystemOptimizationActivity activity;
	
	MemoryCleanHandler(SystemOptimizationActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
		// Skipped while MemoryCleanTask runs, so this refresh does not move the pointer during a
		// clean.
		if (!activity.optimizing)
		{
			activity.updateSummary();
			long availMem = FileSizeFormatter
					.getAvailableMemory(activity.getApplicationContext());
			long usedMem = (activity.totalMemory - availMem);
			// The division is done in long arithmetic before the float conversion: 600 MB used of
			// 1000 MB gives 600*225/1000 = 135.
			float angle = usedMem * 225 / activity.totalMemory;
			activity.rotatePointer(activity.targetAngle, angle );
		}
	}
}

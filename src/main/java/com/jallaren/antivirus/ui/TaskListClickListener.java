/*
 * Opens the screen built by TaskList.createIntent. The optimization activity is not finished, so
 * it stays beneath it.
 */
package com.jallaren.antivirus.ui;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.taskmanager.TaskList;

class TaskListClickListener implements View.OnClickListener
{
	final SystemOptimizationActivity activity;
	
	TaskListClickListener(SystemOptimizationActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = TaskList.createIntent( activity );
		activity.startActivity( intent );
	}
}

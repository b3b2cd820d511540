package com.jallaren.antivirus.taskmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "com.jallaren_av.task_app_changed", sent by the task scan when a process's memory was
 * refreshed or a process was added, and redraws the list with the scan's values.
 */
class TaskChangedReceiver extends BroadcastReceiver {
	final TaskList taskList;

	TaskChangedReceiver(TaskList taskList) {
		this.taskList = taskList;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// adapter is null until the list is built, and a broadcast that arrives earlier is
		// dropped.
		if (taskList.adapter != null) {
			// Nothing is read from the intent. The list redraws whatever data it already holds.
			taskList.adapter.notifyDataSetChanged();
		}
	}
}

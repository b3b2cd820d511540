/*
 * Calls AvWidget.refreshWidget on each run, on the Timer's own thread rather than the main thread.
 */
package com.jallaren.antivirus.widget;

import android.content.Context;

import java.util.TimerTask;

class WidgetUpdateTimerTask extends TimerTask {

	private Context context;

	public WidgetUpdateTimerTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		AvWidget.refreshWidget(context);
	}
}

/*
 * Polls every 5000 ms on the widget's handler and refreshes state only when RefreshConnection
 * returns 1. It reposts itself on every run.
 */
package com.jallaren.antivirus.widget;

class ConnectionRefreshTask implements Runnable {
	final CurrentNetAppWidget widget;

	ConnectionRefreshTask(CurrentNetAppWidget widget) {
		this.widget = widget;
	}

	public void run() {
		if (widget.connectionInterface.RefreshConnection() == 1) {
			widget.widgetInstance.refreshState();
		}
		widget.handler.postDelayed(this, 5000);
	}

}

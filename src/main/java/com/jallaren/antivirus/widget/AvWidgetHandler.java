/*
 * Message handler tied to an AvWidget; each message goes straight on to the default Handler
 * handling.
 */
package com.jallaren.antivirus.widget;

import android.os.Handler;
import android.os.Message;

class AvWidgetHandler extends Handler {
	final AvWidget widget;

	AvWidgetHandler(AvWidget avWidget) {
		widget = avWidget;
	}

	public void handleMessage(Message message) {
		int arg1 = message.what;
		super.handleMessage(message);
	}
}

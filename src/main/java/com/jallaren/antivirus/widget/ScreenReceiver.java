package com.jallaren.antivirus.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by WidgetHandler while the widget updates: the update timer stops when the screen
 * goes off and starts again when it comes back on.
 */
class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			synchronized (WidgetHandler.class) {
				// The null check makes repeated screen-off broadcasts harmless.
				if (WidgetHandler.mTimer != null) {
					WidgetHandler.mTimer.cancel();
					WidgetHandler.mTimer = null;
				}
			}
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			// The restart goes through handleCommand with command 6, not through a timer built
			// here.
			WidgetHandler.handleCommand(context, new Intent().putExtra("command", 6));
		}
	}
}

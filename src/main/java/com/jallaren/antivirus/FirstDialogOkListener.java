/*
 * Positive-button handler of the first-run dialog. It saves the isFirstRun choice and refreshes
 * the traffic notification so the notification opens SlidePanel. It then launches SlidePanel
 * unless it is already running, and finishes with a fade transition.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.nqmobile.antivirus20.retail.R;

class FirstDialogOkListener implements
		android.content.DialogInterface.OnClickListener {

	final FirstDialogActivity activity;
	
	FirstDialogOkListener(FirstDialogActivity activity) {
		super();
		
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppSettings.setShowFirstDialog(activity, activity.isFirstRun);
		TrafficNotifier
				.setTrafficIntentAndNotify(
						activity,
						new Intent(activity,
								SlidePanel.class),
						AppSettings
								.getNotificationTitle(activity),
						AppSettings
								.getNotificationIconState(activity));

		// The isRunning check keeps a second SlidePanel from being stacked on one that is already
		// open; the dialog activity finishes either way.
		if (!SlidePanel.isRunning) {
			Intent slide = new Intent(activity,
					SlidePanel.class);
			activity.startActivity(slide);
		}
		activity.overridePendingTransition(R.anim.fade,
				R.anim.hold);

		activity.finish();
	}
}

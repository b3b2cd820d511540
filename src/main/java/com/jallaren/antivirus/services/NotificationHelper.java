package com.jallaren.antivirus.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.AntiVirusSplash;
import com.jallaren.antivirus.log.LogEvents;
import com.nqmobile.antivirus20.retail.R;

/**
 * Builds and cancels the status-bar notification that opens the splash screen.
 */
public class NotificationHelper {
	public static Notification buildNotification(Context context, String title, String text,
			String type) {
		int icon = R.drawable.icon_notification_normal;
		long when = System.currentTimeMillis();
		// Uses the legacy Notification constructor, so the notification's timestamp is the moment
		// it is built.
		Notification notification = new Notification(icon, title, when);
		Intent notificationIntent = new Intent(context, AntiVirusSplash.class);
		notificationIntent.putExtra("info", text);
		notificationIntent.putExtra(LogEvents.EXTRA_SOURCE, LogEvents.SOURCE_NOTIFICATION);

		// NEW_TASK lets a non-activity context start the activity; CLEAR_TOP reuses an existing
		// splash instance.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		// The type string is shown as the notification body, while the text travels only as the
		// "info" extra.
		notification.setLatestEventInfo(context, title, type, contentIntent);
		return notification;
	}
	
	/**
	 * A null manager is ignored. Only the notification with id 111 is cancelled.
	 */
	public static void cancelNotification(NotificationManager notifimanager) {
		if (notifimanager != null) {
			notifimanager.cancel(111);
		}
	}
}

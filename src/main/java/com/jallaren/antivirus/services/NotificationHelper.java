/*
 * Builds, posts and cancels status-bar notifications on one shared channel. Each builder first
 * goes through manager, which on API 26 and later creates the channel if it is missing, so no
 * notification is built for a channel that does not exist. The posting methods all end in
 * notify(Context, Notification, int). Notifications without their own intent open the splash
 * activity, with an extra that marks the notification as the launch source.
 */
package com.jallaren.antivirus.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.jallaren.antivirus.log.LogEvents;
import com.nqmobile.antivirus20.retail.R;

/**
 * Builds, posts and cancels the app's status-bar notifications.
 */
public class NotificationHelper {
	/**
	 * Every notification uses this channel id. On API 26 and later the channel is created once,
	 * with the app name and default importance, and later calls reuse it.
	 */
	private static final String CHANNEL_ID = "default";

	private static NotificationManager manager(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL_ID) == null) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		return nm;
	}

	private static Notification.Builder builder(Context context) {
		// Called only so that the channel exists before the channel-bound builder is created.
		manager(context);
		return Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL_ID)
				: new Notification.Builder(context);
	}

	private static PendingIntent activityIntent(Context context, Intent intent) {
		// Request code 0 with FLAG_UPDATE_CURRENT makes intents that compare equal apart from
		// extras share one PendingIntent, with extras from the latest call. Two splash
		// notifications therefore open with the newest info extra.
		return PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static Intent splashIntent(Context context) {
		Intent intent = new Intent().setClassName(context, "com.jallaren.antivirus.AntiVirusSplash");
		intent.putExtra(LogEvents.EXTRA_SOURCE, LogEvents.SOURCE_NOTIFICATION);
		// NEW_TASK lets a non-activity context start the activity, and CLEAR_TOP drops any
		// activities stacked above an existing splash instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/**
	 * Returns the notification without posting it.
	 */
	public static Notification buildNotification(Context context, String title, String text,
			String type) {
		Intent notificationIntent = splashIntent(context);
		// The text goes only into the intent extra, while the visible body shows type.
		notificationIntent.putExtra("info", text);
		return builder(context).setSmallIcon(R.drawable.icon_notification_normal).setTicker(title)
				.setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(type)
				.setContentIntent(activityIntent(context, notificationIntent)).build();
	}

	public static void cancelNotification(NotificationManager notifimanager) {
		if (notifimanager != null) {
			// Cancels only id 111, and a null manager is ignored.
			notifimanager.cancel(111);
		}
	}

	public static void cancelNotification(Context context, int id) {
		manager(context).cancel(id);
	}

	public static void notify(Context context, Notification notification, int id) {
		manager(context).notify(id, notification);
	}

	/** A short notice under the app's name that opens the app. */
	public static void showNotification(Context context, int icon, String text, int id) {
		Notification n = builder(context).setSmallIcon(icon).setTicker(text)
				.setContentTitle(context.getString(R.string.app_name)).setContentText(text)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setContentIntent(activityIntent(context, splashIntent(context))).build();
		notify(context, n, id);
	}

	/** Opens the given intent when tapped and goes away then. */
	public static void notifyWithIntent(Context context, Intent intent, String title, String text,
			int icon, int id) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notifyWithPendingIntent(context, title, text, id, icon, activityIntent(context, intent),
				Notification.FLAG_AUTO_CANCEL);
	}

	public static void notifyWithPendingIntent(Context context, String title, String text, int id,
			int icon, PendingIntent contentIntent, int flags) {
		Notification n = builder(context).setSmallIcon(icon).setTicker(title).setContentTitle(title)
				.setContentText(text).setWhen(System.currentTimeMillis()).setContentIntent(contentIntent)
				.build();
		// Extra flags such as FLAG_AUTO_CANCEL are OR-ed in after build, so they add to the
		// builder's flags and never clear them.
		n.flags |= flags;
		notify(context, n, id);
	}

	/** Posts again what the given notification shows (its icon) with the new texts and intent. */
	public static void notify(Notification notification, Context context, Intent intent, String title,
			String text, PendingIntent contentIntent, int flags, int id) {
		// Falls back to the default icon when notification is null or its icon is 0.
		int icon = notification != null && notification.icon != 0 ? notification.icon
				: R.drawable.icon_notification_normal;
		notifyWithPendingIntent(context, title, text, id, icon, contentIntent, flags);
	}

	public static void notifyCustomView(Context context, int id, int icon, int flags,
			RemoteViews contentView, PendingIntent contentIntent) {
		// setContent replaces the standard layout with the given RemoteViews, so no title or text
		// is set.
		Notification n = builder(context).setSmallIcon(icon).setContent(contentView)
				.setContentIntent(contentIntent).setWhen(System.currentTimeMillis()).build();
		n.flags |= flags;
		notify(context, n, id);
	}
}

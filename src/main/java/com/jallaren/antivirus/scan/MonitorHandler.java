/*
 * Static dispatcher for monitoring commands, given either as an int or through the MonitorCommand
 * intent extra. Start creates an SWIManager, starts it and posts a status notification. Stop shuts
 * the manager down and calls NotificationHelper with id 1. The store-app command starts a
 * MonitoringStroeAppInstall that is created once. The mIsRuning flag makes repeated starts no-ops
 * and lets stop act only after a start, and all state is static and shared by every caller.
 */
package com.jallaren.antivirus.scan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.jallaren.antivirus.store.model.MonitoringStroeAppInstall;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.services.NotificationHelper;
import com.nqmobile.antivirus20.retail.R;

/**
 * 监视类的消息控制器
 */
public class MonitorHandler {
	private static Boolean mIsRuning = false;
	private static SWIManager mSwiManager = null;
	private static MonitoringStroeAppInstall mMonitoringStroeAppInstall = null;

	public final static String COMMAND_PARAMETER = "MonitorCommand"; //$NON-NLS-1$
	public final static int COMMAND_START = 1;
	public final static int COMMAND_STOP = 2;
	public static final int COMMAND_MONITOR_STOREAPP = 3;

	/**
	 * Handler根据命令值处理相对应的操作
	 * 
	 * @param context
	 * @param nCommand
	 */
	public static void handleCommand(Context context, int nCommand) {
		switch (nCommand) {
		case COMMAND_START:
			if (mIsRuning) {
				return;
			}
			mIsRuning = true;

			startMonitor(context);

			break;
		case COMMAND_STOP:
			if (mIsRuning) {
				mIsRuning = false;
				stopMonitor(context);
			}
			break;
		// This command is not guarded by mIsRuning, so each one calls startMonitoring again on the
		// same instance.
		case COMMAND_MONITOR_STOREAPP:
			startMonitoringStroeAppInstall(context);
			break;
		default:
			break;
		}

	}

	/**
	 * Handler根据意图数据中的命令值处理相对应的操作
	 * 
	 * @param context
	 * @param data
	 */
	public static void handleCommand(Context context, Intent data) {
		// An intent without the extra is treated as COMMAND_START.
		int nCommand = data.getIntExtra(COMMAND_PARAMETER, COMMAND_START);
		handleCommand(context, nCommand);
	}

	/**
	 * 显示监视状态通知
	 * 
	 * @param Str
	 *            标题信息，当前未使用.
	 */
	private static void showMonitorServiceNotification(String Str,
			Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification intent = new Notification(
				R.drawable.icon_notification_normal, null,
				System.currentTimeMillis());

		Intent adintent = new Intent(context, SlidePanel.class);

		PendingIntent activity = PendingIntent.getActivity(context, 0,
				adintent, 0);
		intent.setLatestEventInfo(context, null, null, activity);

		// Notification id 1 is posted and cancelled at once, so it does not stay visible.
		nm.notify(1, intent);
		nm.cancel(1);
	}

	private static void startMonitor(Context context) {
		// The cast requires context to be a ContextWrapper, such as an Activity or a Service.
		mSwiManager = new SWIManager((ContextWrapper)context, context);
		mSwiManager.startMonitoring();

		String receiverPromptString = (String) context.getResources().getText(R.string.time_protection_on);
		showMonitorServiceNotification(receiverPromptString, context);
	}

	private static void startMonitoringStroeAppInstall(Context context) {
		if (mMonitoringStroeAppInstall == null) {
			mMonitoringStroeAppInstall = new MonitoringStroeAppInstall((ContextWrapper)context, context);
		}
		mMonitoringStroeAppInstall.startMonitoring();
	}
	/**
	 * Relies on startMonitor having set mSwiManager, which the mIsRuning check in handleCommand
	 * ensures.
	 */
	private static void stopMonitor(Context context) {
		mSwiManager.stopMonitoring();
		NotificationHelper.cancelNotification(context, 1);
		mSwiManager = null;
	}
}

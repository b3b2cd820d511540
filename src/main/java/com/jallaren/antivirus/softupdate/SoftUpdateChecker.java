/*
 * Asks the server whether a newer app version exists and turns the reply into stored settings and
 * a status-bar notification. startRequest fills requestParams with device and client fields and
 * sends them through a ReplyProcessor that calls this object back. onStatus then runs
 * handleResult, which reads reply keys from that same requestParams, stores update type, texts and
 * next check time, and calls notifyUpdate. A DismissRunnable posted afterwards calls resetRequest,
 * which resets the processor and empties requestParams, so the map has to stay filled until
 * handleResult has run.
 */
package com.jallaren.antivirus.softupdate;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jallaren.antivirus.HomePage;
import com.jallaren.antivirus.ScheduleTaskManager;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.server.reply.ReplyCallback;
import com.jallaren.antivirus.server.reply.ReplyProcessor;
import com.jallaren.antivirus.services.NotificationHelper;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.nqmobile.antivirus20.retail.R;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * This class acts as an interface to the version update server.
 * 
 */
public class SoftUpdateChecker implements ReplyCallback {
	/**
	 * May be null; then onStatus posts no reset, and old reply keys stay in requestParams into the
	 * next startRequest.
	 */
	private Handler handler;

	private Context appContext;
	private NotificationManager notificationManager;
	private Notification notification;

	/**
	 * Set by startRequest; 1 limits handleResult to applying server values, skipping settings,
	 * scheduling and the notification.
	 */
	private int requestType;
	/**
	 * Both are created once and reused; requestParams also carries the reply keys that
	 * handleResult reads.
	 */
	private ReplyProcessor request = null;
	private ContentValues requestParams = null;

	public SoftUpdateChecker(Context ctx, Handler cleanupHandler) {
		appContext = ctx.getApplicationContext();
		handler = cleanupHandler;
	}

	/**
	 * Shows or cancels the update notification from stored preferences. Display type 1 leaves
	 * everything as is; type 2 with update type 1 (optional) or 2 (forced) builds the texts, and
	 * any other combination cancels. Example: display 2, update type 2 and no stored force message
	 * give text_force_softupdate formatted with the app size.
	 */
	void notifyUpdate() {
		PreferenceStore prefsStore = PrefsManager.getInstance(appContext).jallarenPrefs;

		int displayType = prefsStore.getInt(GeneralPref.softwaredisplaytype);
		int foundAppUpdateType = prefsStore.getInt(GeneralPref.softwareupdatetype, 0);

		if (1 != displayType) {
			if (2 == displayType && (2 == foundAppUpdateType || 1 == foundAppUpdateType)) {
				String forceMessage = "";
				String message = "";
				if (2 == foundAppUpdateType) {
					if (AppSettings.getSoftForceUpdateMessage(appContext).length() > 0) {
						forceMessage = AppSettings
								.getSoftForceUpdateMessage(appContext);
					} else {
						forceMessage = appContext.getString(
								R.string.text_force_softupdate,
								HomePage.formatAppSize(appContext));
					}
				}

				// Update type 2 takes the else branch, so the forced text chosen above becomes the
				// message.
				if (1 == foundAppUpdateType) {
					if (AppSettings.getSoftUpdateMessage(appContext).length() > 0) {
						message = AppSettings.getSoftUpdateMessage(appContext);
					} else {
						message = appContext.getString(
								R.string.text_version_may_update,
								HomePage.formatAppSize(appContext));
					}
				} else {
					message = forceMessage;
				}

				// Titles stored from the last reply win; empty or missing ones fall back to string
				// resources.
				String maintitle = AppSettings.getSoftUpdateMainTitle(appContext);
				if (TextUtils.isEmpty(maintitle)) {
					maintitle = appContext
							.getString(R.string.text_sina_softupdate);
				}
				String subtitle = AppSettings.getSoftUpdateSubTitle(appContext);
				if (TextUtils.isEmpty(subtitle)) {
					subtitle = appContext
							.getString(R.string.notification_desc_viewnow);
				}

				ActivityManager am = (ActivityManager) appContext
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<RunningAppProcessInfo> appList = am
						.getRunningAppProcesses();
				// Only this app's own process entry counts: in the background the notification
				// with id 111 is posted and logged, in the foreground it is cancelled instead.
				for (RunningAppProcessInfo amInfo : appList) {
					if (appContext.getPackageName().equals(amInfo.processName)) {
						if (RunningAppProcessInfo.IMPORTANCE_FOREGROUND != amInfo.importance) {
							notificationManager = (NotificationManager) appContext
									.getSystemService(Context.NOTIFICATION_SERVICE);
							notification = NotificationHelper.buildNotification(
									appContext, maintitle, message, subtitle);

							notificationManager
									.notify(111, notification);

							LogUtil.log(LogEvents.CATEGORY_SOFT_UPDATE, LogEvents.ACTION_UPDATE_NOTIFICATION_SHOWN);
							ActivityHolder.showMessage(appContext,
									LogEvents.CATEGORY_SOFT_UPDATE, LogEvents.ACTION_UPDATE_NOTIFICATION_SHOWN);
						} else {
							NotificationHelper
									.cancelNotification(notificationManager);
						}
					}
				}
			} else {
				NotificationHelper.cancelNotification(notificationManager);
			}
		}
	}

	/**
	 * Maps AppUpdateNecessary to softwareupdatetype: 11 stores 2, 12 and 13 leave the stored value
	 * as is, and 10 or any other code stores 0. It also saves the file length as appsize and the
	 * display mode, where 2 stays 2 and every other value becomes 1.
	 */
	private void applyServerValues(Context ctx, ContentValues values) {
		if (values.containsKey("AppUpdateNecessary")) {
			switch (values.getAsInteger("AppUpdateNecessary")) {
			case 12:
			case 13:
				// Optional softupdate.
				break;
			case 11:
				// Forced softupdate.
				PrefsManager.getInstance(ctx).jallarenPrefs.putInt(
						GeneralPref.softwareupdatetype, 2);
				break;

			case 10:
			default:
				PrefsManager.getInstance(ctx).jallarenPrefs.putInt(
						GeneralPref.softwareupdatetype, 0);
				break;
			}
		}
		if (values.containsKey("AppUpdateFileLength")) {
			AppSettings.setIntSetting(ctx, GeneralPref.appsize,
					values.getAsInteger("AppUpdateFileLength").intValue());
		}
		if (values.containsKey("display")) {
			if (values.getAsInteger("display").intValue() == 2) {
				PrefsManager.getInstance(ctx).jallarenPrefs.putInt(
						GeneralPref.softwaredisplaytype, 2);
			} else {
				PrefsManager.getInstance(ctx).jallarenPrefs.putInt(
						GeneralPref.softwaredisplaytype, 1);
			}
		}

	}

	/**
	 * Progress, file length, prompt and message callbacks are ignored; only onStatus drives this
	 * class.
	 */
	@Override
	public void onProgress(long cur) {

	}

	/**
	 * Runs from DismissRunnable and after a failed send; each part is skipped when it was never
	 * created.
	 */
	final void resetRequest() {
		if (request != null) {
			request.reset();
		}
		if (requestParams != null) {
			requestParams.clear();
		}
	}

	/**
	 * Status 7890 first applies raw server values, and requestType 1 stops there. Other types
	 * recompute softwareupdatetype (12 or 13 give 1, 11 gives 2, other codes 0), so for 12 or 13
	 * this overrides what applyServerValues left.
	 */
	private void handleResult(int iResult) {
		if (iResult == 7890) {
			applyServerValues(appContext, requestParams);
		}
		if (requestType != 1) {
			if (PrefsManager.getInstance(appContext).jallarenPrefs.getBoolean(
					GeneralPref.isFirstRun, true)) {
				PrefsManager.getInstance(appContext).jallarenPrefs.putBoolean(
						GeneralPref.isFirstRun, false);
			}
			if (requestParams.containsKey("AppUpdateNecessary")) {
				// A missing or non-integer value throws here and is swallowed, leaving the stored
				// update type as it was.
				try {
					PreferenceStore prefsStore = PrefsManager.getInstance(
							appContext).jallarenPrefs;
					switch (requestParams.getAsInteger("AppUpdateNecessary")) {
					case 12:
					case 13:
						// Optional softupdate.
						prefsStore.putInt(GeneralPref.softwareupdatetype, 1);
						break;
					case 11:
						// Forced softupdate.
						prefsStore.putInt(GeneralPref.softwareupdatetype, 2);
						break;
					default:
						prefsStore.putInt(GeneralPref.softwareupdatetype, 0);
						break;
					}
				} catch (Exception ex) {
				}
			}
			PreferenceStore prefsStore = PrefsManager.getInstance(appContext).jallarenPrefs;
			boolean bForcedMode = prefsStore.getInt(GeneralPref.softwareupdatetype,
					0) == 2;

			String strPrompt = "";
			String maintitle = "";
			String subtitle = "";
			if (requestParams.containsKey("Prompt")) {
				strPrompt = requestParams.getAsString("Prompt");
			}

			if (requestParams.containsKey("mt")) {
				maintitle = requestParams.getAsString("mt");
			}
			if (requestParams.containsKey("st")) {
				subtitle = requestParams.getAsString("st");
			}
			
			// content is read after Prompt, so when both are present content wins.
			if (requestParams.containsKey("content")) {
				strPrompt = requestParams.getAsString("content");
			}
			if (!TextUtils.isEmpty(maintitle)) {
				AppSettings.setSoftUpdateMainTitle(appContext, maintitle);
			}

			if (!TextUtils.isEmpty(subtitle)) {
				AppSettings.setSoftUpdateSubTitle(appContext, subtitle);
			}
			// Forced and optional texts are stored apart, matching what notifyUpdate reads for
			// update types 2 and 1; an empty text never overwrites a stored one.
			if (bForcedMode) {
				if (!TextUtils.isEmpty(strPrompt)) {
					AppSettings.setSoftForceUpdateMessage(appContext, strPrompt);
				}
			} else {
				if (!TextUtils.isEmpty(strPrompt)) {
					AppSettings.setSoftUpdateMessage(appContext, strPrompt);
				}
			}

			// Saved before NextConnectTime is parsed, so a bad value still records this check.
			AppSettings.setLastSoftUpdateCheckTime(appContext);
			// NextConnectTime is in minutes; it is stored, read back and added to now, so "1440"
			// sets the next check 24 hours ahead and reschedules task 6. A parse failure is
			// printed and leaves the next check time unchanged.
			if (requestParams.containsKey("NextConnectTime")) {
				try {
					Integer nconnectTime = Integer.parseInt(requestParams
							.getAsString("NextConnectTime"));
					prefsStore.putInt(GeneralPref.updatenextConnectTime,
							nconnectTime.intValue()); // minutes.
					final int NUM_MINUTES = prefsStore.getInt(
							GeneralPref.updatenextConnectTime, 60 * 24 * 3);
					final Calendar cal = Calendar.getInstance();
					cal.add(Calendar.MINUTE, NUM_MINUTES);
					AppSettings.setNextSoftUpdateCheckTime(appContext, cal);
					ScheduleTaskManager.getInstance(appContext).reschedule(6);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			notifyUpdate();
		}
	}

	@Override
	public void onStatus(int iStatus) {
		// The reset is posted only after handleResult has read requestParams.
		handleResult(iStatus);
		if (handler != null) {
			handler.post(new DismissRunnable(this));
		}
	}

	@Override
	public void onFileLength(long lFileLen) {

	}

	@Override
	public void onPrompt(String strPrompt) {

	}

	@Override
	public void onMessages(Vector vMsg) {

	}

	/**
	 * Puts IMEI, IMSI, client version (virusDBVer, or a fixed default) and UID into the reused
	 * map, overwriting those keys, then resets and sends. Any failure while collecting or sending
	 * resets the request and returns without reporting.
	 */
	public void startRequest(int type) {
		requestType = type;

		try {

			if (requestParams == null) {
				requestParams = new ContentValues();
			}
			requestParams.put("IMEI", AntivirusHelper.getImei(appContext));
			requestParams.put("IMSI", AntivirusHelper.getImsi(appContext));
			requestParams.put("ClientVersion", PrefsAccessor
					.getStringWithDefault(appContext, MainPref.virusDBVer,
							"2014042401"));
			requestParams.put("UID", MembershipUtil.getUid(appContext));

			if (request == null) {
				request = new ReplyProcessor(appContext, this);
			}
			request.reset();
			request.sendRequest(true, requestParams);
		} catch (Exception ex) {
			resetRequest();
			return;
		}
	}
}

/*
 * Coordinates the anti-theft features. Commands arrive as SMS through filterSender or as server
 * responses through onResult, and dispatchCommand maps them to integer codes. Those codes drive
 * lazily created locate, alarm, lock, delete and backup handlers, each given this manager as its
 * receiver. Handlers report back through receiveValues, which either texts the security number or
 * calls sendValues. sendValues adds device and account identity, sends the request, keeps it in
 * pendingValues until a matching response arrives, and schedules a retry broadcast. Flags in the
 * antilost preferences (running, is_locked, cycle connection, locate in progress) let the
 * constructor resume unfinished work.
 */
package com.jallaren.antivirus.antilost;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jallaren.antivirus.antilost.base.ContentValuesReceiver;
import com.jallaren.antivirus.antilost.base.LocateMode;
import com.jallaren.antivirus.antilost.protocol.CommandItem;
import com.jallaren.antivirus.antilost.protocol.ParsedResponse;
import com.jallaren.antivirus.antilost.protocol.RequestSender;
import com.jallaren.antivirus.antilost.protocol.ResultCallback;
import com.jallaren.antivirus.antilost.ui.AntiLostEditSMSContent;
import com.jallaren.antivirus.antilost.ui.AntiLostSetSecurityNum;
import com.jallaren.antivirus.antilost.ui.AntiLostSignup;
import com.jallaren.antivirus.backup.BackupCallback;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.services.NotificationHelper;
import com.jallaren.util.FileSizeFormatter;
import com.jallaren.sms.SmsFilter;
import com.jallaren.sms.SmsInterceptor;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AntilostManager implements ResultCallback, ContentValuesReceiver, SmsFilter {

	/**
	 * Matched as substrings of the lowercased, trimmed SMS body, so extra text around a tag is
	 * allowed.
	 */
	private final String locateTag = "*locate*";
	private final String deleteTag = "*delete*";
	private final String lockTag = "*lock*";
	private final String alarmTag = "*alarm*";
	private final String backupTag = "*backup*";
	private final String unlockTag = "*unlock*";

	/**
	 * The full-width asterisk and the multiplication sign; filterSender rewrites one of them to
	 * "*" before tag matching.
	 */
	private final String starSymbol = "\uff0a";
	private final String timesSymbol = "\u00D7";

	/**
	 * Checked before all other tags, so a body containing it is never treated as a
	 * locate/lock/alarm command.
	 */
	private final String connectTag = "*nq*antilost*connect*";

	private Context context;
	/**
	 * Incremented once per resendPending call and reset to 0 only when a connect SMS starts a new
	 * cycle; scheduleRetry uses it to pick delays and to stop after 80.
	 */
	private int retryCount = 0;
	private AlarmManager alarmManager = null;

	private PreferenceStore settings = null;

	private RequestSender sender = null;

	/**
	 * Requests already sent but not yet matched by an onResult response; resendPending resends the
	 * first one.
	 */
	private List pendingValues = null;

	/**
	 * Handlers are created on first use by the getters below and reused afterwards.
	 */
	private LocateHandler locateHandler = null;
	private AlarmPlayer alarmHandler = null;
	private AntilostLockScreen lockHandler = null;
	private AntilostCommandExecutor deleteHandler = null;
	private BackupCallback backupHandler = null;

	/**
	 * Preferences, AlarmManager and sender must exist before resumeIfRunning, because resuming can
	 * send requests and schedule alarms.
	 */
	public AntilostManager(Context context) {
		this.context = context;
		settings = PrefsManager.getInstance(this.context).antilostPrefs;
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		sender = new RequestSender(this.context, this);
		pendingValues = new ArrayList();
		resumeIfRunning();
	}

	/**
	 * Checks the setup steps in order: account, then security number, then a custom message name.
	 * It opens the screen for the first missing step and returns false. A name that is empty or
	 * equal to the default string counts as unchanged. type 11 is added to the signup screen only
	 * when the number and name are already set. When every step passes, it turns on running and
	 * SIM-change SMS, shows a notification and starts service command 32.
	 */
	public static boolean openAntilost(Context context) {
		PreferenceStore settings = PrefsManager.getInstance(context).antilostPrefs;
		String securityNum = settings.getString(AppStatePref.securitynum);
		String messageName = settings.getStringOrEmpty(AppStatePref.antilost_message_name);
		boolean nameChanged = true;
		if (messageName.equals(context.getString(R.string.antilost_sms_change_name)) || messageName.length() == 0) {
			nameChanged = false;
		}
		
		if (MembershipUtil.isUserEmpty(context)) {
			Intent intent = new Intent(context, AntiLostSignup.class);
			if (nameChanged && !TextUtils.isEmpty(securityNum)) {
				intent.putExtra("type", 11);
			}
			context.startActivity(intent);
			return false;
		} else if (TextUtils.isEmpty(securityNum)) {
			Intent intent = new Intent(context, AntiLostSetSecurityNum.class);
			intent.putExtra("type", 2);
			context.startActivity(intent);
			return false;
		} else if (!nameChanged) {
			Intent intent = new Intent(context, AntiLostEditSMSContent.class);
			intent.putExtra("type", 2);
			context.startActivity(intent);
			return false;
		} else {
			NotificationHelper.showNotification(context, R.drawable.icon_notification_normal, 
					context.getResources().getString(R.string.text_antilost_open_done), 
					1);
			settings.putBoolean(AppStatePref.running, true);
			settings.putBoolean(AppStatePref.changesim_sendsms, true);
			
			Intent intent = MainService.createCommandIntent(context, 32);
			context.startService(intent);
			return true;
		}
	}

	/**
	 * Does nothing unless the running flag is set; each step replays work recorded in the
	 * preferences.
	 */
	private void resumeIfRunning() {
		if (settings.getBoolean(AppStatePref.running, false)) {
			// the SIM is checked each time protection resumes (service start, boot)
			new ChangeSimCardHandler(context).start();
			if (settings.getBoolean(AppStatePref.is_locked, false)) {
				getLockHandler().lock(LocateMode.Net);
			}

			// Command 82 restarts the server cycle connection that was in progress.
			if (settings.getBoolean(AppStatePref.is_in_cycle_connection_process, false)) {
				ContentValues values = new ContentValues();
				values.put("Command", 82);
				sendValues(values);
			}

			if (settings.getBoolean(AppStatePref.is_in_locate_process, false)) {
				getLocateHandler().startLocate(LocateMode.Net);
			}

			// Files left in the lock screen's directory are taken as photos still to upload.
			File uploaddir = new File(AntilostLockScreen.antilostDir);
			if (uploaddir.exists()) {
				String[] filenames = uploaddir.list();
				if (filenames != null && filenames.length > 0) {
					getLockHandler().uploadPhoto();
				}
			}
		}
	}

	/**
	 * Delay example: retryCount 0 to 24 waits 51 s, 25 to 79 waits 171 s, and 80 or more schedules
	 * nothing. The same request code and FLAG_UPDATE_CURRENT give one PendingIntent, so a new set
	 * replaces any earlier pending retry.
	 */
	private void scheduleRetry() {
		if (retryCount < 80) {
			int timeout;
			if (retryCount < 25) {
				timeout = 51 * 1000;
			} else {
				timeout = 171 * 1000;
			}
			Intent intent = new Intent("android.intent.action.antilostnetretry");
			PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, 
					PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeout, operation);
		}
	}

	/**
	 * Only clears the running flag and removes the SMS filter; it does not stop an active alarm,
	 * lock or locate.
	 */
	public void stop() {
		setRunning(false);
	}

	/**
	 * Codes 1 to 4 are server (Net) commands, 5 to 10 SMS commands, 11 and 12 demos, and 13 stops
	 * the alarm. Of the SMS codes, only 6 to 9 check membership; unknown codes are ignored.
	 */
	public void dispatchCommand(int _command) {
		switch (_command) {
		case 1:
			getLocateHandler().startLocate(LocateMode.Net);
			break;
		case 2:
			LogUtil.log(LogEvents.ANTILOST_NET_COMMAND, "3");
			LogEvents.record(LogEvents.ANTILOST_NET_COMMAND, "3");
			getLockHandler().lock(LocateMode.Net);
			getAlarmHandler().start(LocateMode.Net);
			break;
		case 3:
			LogUtil.log(LogEvents.ANTILOST_NET_COMMAND, "2");
			getLockHandler().lock(LocateMode.Net);
			break;
		case 4:
			// The sync service is started before the delete handler runs.
			AntivirusHelper.startSyncService(context.getApplicationContext());
			getDeleteHandler().runCommand(LocateMode.Net);
			break;
		case 5:
			getLocateHandler().startLocate(LocateMode.Sms);
			break;
		case 6: {
			if (MembershipUtil.isMember(context)) {
				getLockHandler().lock(LocateMode.Sms);
				getAlarmHandler().start(LocateMode.Sms);
			} else {
				// Antilost only work for members
				String securityNum = settings.getString(AppStatePref.securitynum);
				String message = context.getString(R.string.text_antilost_reply_notmember);
				SmsInterceptor.sendMultipartSms(context, message, false, securityNum);
			}
		}
			break;
		case 7: {
			if (MembershipUtil.isMember(context)) {
				getLockHandler().lock(LocateMode.Sms);
			} else {
				// Antilost only work for members
				String securityNum = settings.getString(AppStatePref.securitynum);
				String message = context.getString(R.string.text_antilost_reply_notmember);
				SmsInterceptor.sendMultipartSms(context, message, false, securityNum);
			}
		}
			break;
		case 8: {
			if (MembershipUtil.isMember(context)) {
				AntivirusHelper.startSyncService(context.getApplicationContext());
				getDeleteHandler().runCommand(LocateMode.Sms);
			} else {
				// Antilost only work for members
				String securityNum = settings.getString(AppStatePref.securitynum);
				String message = context.getString(R.string.text_antilost_reply_notmember);
				SmsInterceptor.sendMultipartSms(context, message, false, securityNum);
			}
		}

			break;
		// Stops the alarm, unlocks, then texts the security number the unlock and done strings
		// joined together.
		case 9: {
			if (MembershipUtil.isMember(context)) {
				getAlarmHandler().stop();
				// unlock
				getLockHandler().unlock();

				String message = context.getString(R.string.text_antilost_reply_unlock);
				String message2 = context.getString(R.string.text_antilost_reply_done);
				String thiscommend = message + message2;
				String securityNum = settings.getString(AppStatePref.securitynum);
				SmsInterceptor.sendMultipartSms(context, thiscommend, false, securityNum);
			} else {
				// Antilost only work for members
				String securityNum = settings.getString(AppStatePref.securitynum);
				String message = context.getString(R.string.text_antilost_reply_notmember);
				SmsInterceptor.sendMultipartSms(context, message, false, securityNum);
			}
		}

			break;
		case 10:
			getBackupHandler().startRemoteBackup();
			break;
		case 11:
			// The alarm runs in Demo mode, so notifyAlarmEnd sends no report for it.
			getLockHandler().lock(LocateMode.DemoAlarm);
			getAlarmHandler().start(LocateMode.Demo);

			break;
		case 12:

			getLockHandler().lock(LocateMode.Demo);

			break;
		case 13:
			getAlarmHandler().stop();
			break;
		default:
			break;
		}
	}

	/**
	 * Only status 10 is processed. The Command value in the response picks the handling. Pending
	 * requests of that command are cleared, and the next connection is scheduled from
	 * NextConnectTime.
	 */
	@Override
	public void onResult(int status, ParsedResponse data) {
		if (status == 10) {
			ContentValues vals = data.getValues();

			// Unboxed directly, so the response values are expected to contain Command.
			int command = vals.getAsInteger("Command");
			switch (command) {
			case 82:
				// Each returned item has its server id stored on the matching handler before the
				// Net code is dispatched, so the handler's later report carries that id. Items run
				// in list order, and unknown names are skipped.
				List list = data.getItems();
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					CommandItem item = (CommandItem) iterator.next();
					if (item.getName().equals("locate")) {
						getLocateHandler().setCommandId(item.getId());
						dispatchCommand(1);
					} else if (item.getName().equals("alarm")) {
						getAlarmHandler().setAlarmId(item.getId());
						dispatchCommand(2);
					} else if (item.getName().equals("lock")) {
						getLockHandler().setCommandIdValue(item.getId());
						dispatchCommand(3);
					} else if (item.getName().equals("delete")) {
						getDeleteHandler().setCommandId(item.getId());
						dispatchCommand(4);
					}
				}
				break;
			case 83:
				
				// Acknowledgement of a reported command. Only locate also clears the
				// locate-in-progress flag, so resumeIfRunning will not restart it.
				if (vals.getAsString("Cmd").equals("locate")) {
					settings.putBoolean(AppStatePref.is_in_locate_process, false);
					LogUtil.log(LogEvents.ANTILOST_COMMAND_REPORT, "1");
					LogEvents.record(LogEvents.ANTILOST_COMMAND_REPORT, "1");
					
				} else if (vals.getAsString("Cmd").equals("lock")) {
					LogUtil.log(LogEvents.ANTILOST_COMMAND_REPORT, "2");
					LogEvents.record(LogEvents.ANTILOST_COMMAND_REPORT, "2");
				} else if (vals.getAsString("Cmd").equals("alarm")) {
					LogUtil.log(LogEvents.ANTILOST_COMMAND_REPORT, "3");
					LogEvents.record(LogEvents.ANTILOST_COMMAND_REPORT, "3");
				} else if (vals.getAsString("Cmd").equals("delete")) {
					LogUtil.log(LogEvents.ANTILOST_COMMAND_REPORT, "4");
					LogEvents.record(LogEvents.ANTILOST_COMMAND_REPORT, "4");
				}
			}

			// For command 83 a pending entry matches on Cmd; otherwise it matches on Command. Any
			// exception silently ends the scan and onResult continues.
			try {
				for (Iterator iterator = pendingValues.iterator(); iterator.hasNext();) {
					ContentValues ct = (ContentValues) iterator.next();
					if (command == 83) {
						try {
							if (ct.getAsString("Cmd").equals(vals.getAsString("Cmd"))) {
								pendingValues.remove(ct);
							}
						} catch (Exception e) {
						}
					} else {
						if (command == ct.getAsInteger("Command")) {
							pendingValues.remove(ct);
						}
					}
				}
			} catch (Exception e) {

			}

			Intent intent = new Intent("android.intent.action.antilostnextconnection");
			PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, 
					PendingIntent.FLAG_UPDATE_CURRENT);
			// NextConnectTime is in seconds; "30" becomes a 30000 ms delay. A missing or
			// non-numeric value becomes 0, which fires the next-connection broadcast at once.
			String nextConnectTime = vals.getAsString("NextConnectTime");
			int timeout = 0;
			try {
				timeout = Integer.parseInt(nextConnectTime);
			} catch (Exception e) {
				timeout = 0;

			}

			// a negative time ends the cycle connection
			if (timeout < 0) {
				settings.putBoolean(AppStatePref.is_in_cycle_connection_process, false);
				return;
			}

			// Responses to command 1 schedule no next connection.
			if (command != 1) {
				alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeout * 1000, operation);
			}
		}
	}

	/**
	 * SmsOperation values become a text to the security number; anything else becomes a server
	 * request.
	 */
	@Override
	public void receiveValues(ContentValues vals) {
		if (vals.containsKey("SmsOperation")) {
			String msg = vals.getAsString("SmsOperation");
			String securityNum = settings.getString(AppStatePref.securitynum);
			SmsInterceptor.sendMultipartSms(context, msg, false, securityNum);
		} else {
			sendValues(vals);
		}
	}

	/**
	 * Persists the flag and adds or removes this manager as an SMS filter, so commands are only
	 * recognised while running.
	 */
	public void setRunning(Boolean isServiceRun) {
		settings.putBoolean(AppStatePref.running, isServiceRun);
		if (isServiceRun) {
			SmsInterceptor.getInstance(context).addFilter(this);
		} else {
			SmsInterceptor.getInstance(context).removeFilter(this);
		}
	}

	@Override
	public int getPriority() {
		return 120;
	}

	@Override
	public boolean filterMessage(long threadId, String senderNumber, String body) {
		// don't need to use it
		return false;
	}

	@Override
	// here is the process for the cycle connection and anti_lost operation
	public boolean filterSender(String senderNumber, String body) {
		Logger.logDebug("AntilostLog", "**Receive SMS -" + senderNumber + " - " + body);
		

		boolean isCommand = false;
		body = body.toLowerCase().trim();

		if (body.contains(connectTag)) {// request to connect to the server
			isCommand = true;
			// isCommand is already true, so a connect SMS counts as a command even when no user
			// account exists and nothing is sent.
			if (MembershipUtil.isUserEmpty(context) == false) {
				LogUtil.log(LogEvents.ANTILOST_CONNECT_SMS, "1");
				LogEvents.record(LogEvents.ANTILOST_CONNECT_SMS, "1");
				
				// A connect SMS starts a cycle only when none is in progress, and it resets the
				// retry counter for that cycle.
				if (settings.getBoolean(AppStatePref.is_in_cycle_connection_process, false) == false) {
					retryCount = 0;// not in the cycle connection yet, start it
					ContentValues values = new ContentValues();
					values.put("Command", 82);
					sendValues(values);
				}

			} else {
				LogUtil.log(LogEvents.ANTILOST_CONNECT_SMS, "0");
			}
		}else {// normalize the full-width star and times symbols to *
			// Only one symbol kind is rewritten per message; when both appear, the full-width star
			// wins.
			if (body.contains(starSymbol)) {
				body = body.replaceAll(starSymbol, "*");
			} else if (body.contains(timesSymbol)) {
				body = body.replaceAll(timesSymbol, "*");
			}
			final int _LOCATE = 5;
			final int _ALARM = 6;
			final int _LOCK = 7;
			final int _UNLOCK = 9;
			final int _DELETE = 8;
			final int _BACKUP = 10;
			int command = -1;
			// When a body holds several tags, the first in this order wins: locate, alarm, lock,
			// unlock, delete, backup.
			if (body.contains(locateTag)) {
				command = _LOCATE;
			} else if (body.contains(alarmTag)) {
				command = _ALARM;
			} else if (body.contains(lockTag)) {
				command = _LOCK;
			} else if (body.contains(unlockTag)) {
				command = _UNLOCK;
			} else if (body.contains(deleteTag)) {
				command = _DELETE;
			} else if (body.contains(backupTag)) {
				command = _BACKUP;
			} else {
				return false;
			}
			// Compares only the last six characters, see isSameSecurityNum.
			if (isSameSecurityNum(senderNumber, settings.getString(AppStatePref.securitynum))) {
				try {
					dispatchCommand(command);
				} catch (Exception e) {
					e.printStackTrace();
				}
				isCommand = true;
			} else {
				isCommand = false;
				// show sms security num not match
				String message = context.getString(R.string.text_antilost_reply_not_security_num);
				SmsInterceptor.sendMultipartSms(context, message, false, senderNumber);
			}
		}

		return isCommand;
	}

	public BackupCallback getBackupHandler() {
		if (backupHandler == null) {
			backupHandler = new BackupCallback(context, this);
		}

		return backupHandler;
	}

	/**
	 * Adds IMEI, IMSI and UID, then needs an account, from the user or its backup. Without one,
	 * nothing is sent or queued, but a retry is still scheduled. The pending list uses
	 * ContentValues equality, so an identical request is queued once. Command 82 marks the cycle
	 * as in progress even if sending threw.
	 */
	public void sendValues(ContentValues _value) {
		_value.put("IMEI", AntivirusHelper.getImei(context));
		_value.put("IMSI", AntivirusHelper.getImsi(context));
		_value.put("UID", MembershipUtil.getUid(context));

		String account = MembershipUtil.getUser(context.getApplicationContext());
		if (account == null || account.length() <= 0) {
			account = MembershipUtil.getUserBak(context.getApplicationContext());
		}
		if (null != account && account.length() > 0) {
			_value.put("Account", account);
			_value.put("IsWifi", FileSizeFormatter.isWifi(context) ? "Y" : "N");
			try {
				sender.send(_value, context.getApplicationContext());
				if (!pendingValues.contains(_value)) {
					pendingValues.add(_value);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			if (_value.getAsInteger("Command") == 82) {
				settings.putBoolean(AppStatePref.is_in_cycle_connection_process, true);
			}
		}

		// schedule a retry in case of network issues

		scheduleRetry();
	}

	/**
	 * Example: "+8613812345678" and "13812345678" both reduce to "345678" and match. A number
	 * shorter than six characters is compared whole, and a null gives false.
	 */
	public boolean isSameSecurityNum(String num1, String num2) {

		if (null == num1 || null == num2) {
			return false;
		}
		int size = 6;
		if (num1.length() >= size) {
			num1 = num1.substring(num1.length() - size, num1.length());
		}
		if (num2.length() >= size) {
			num2 = num2.substring(num2.length() - size, num2.length());
		}

		if (num1.equals(num2)) {
			return true;
		}
		return false;
	}

	public LocateHandler getLocateHandler() {
		if (locateHandler == null) {
			locateHandler = new LocateHandler(context, this);
		}
		return locateHandler;
	}

	public AlarmPlayer getAlarmHandler() {
		if (alarmHandler == null) {
			alarmHandler = new AlarmPlayer(context, this);
		}
		return alarmHandler;
	}

	public AntilostLockScreen getLockHandler() {
		if (lockHandler == null) {
			lockHandler = new AntilostLockScreen(context, this);
		}

		return lockHandler;
	}

	public AntilostCommandExecutor getDeleteHandler() {
		if (deleteHandler == null) {
			deleteHandler = new AntilostCommandExecutor(context, this);
		}

		return deleteHandler;
	}

	/**
	 * Resends only the first pending entry and schedules a retry only when one exists. retryCount
	 * rises on every call, even with an empty list.
	 */
	public void resendPending() {
		if (pendingValues != null) {
			for (Iterator iterator = pendingValues.iterator(); iterator.hasNext();) {
				ContentValues val = (ContentValues) iterator.next();
				try {
					sender.send(val, context.getApplicationContext());
				} catch (Exception e) {

					e.printStackTrace();
				}
				scheduleRetry();
				break;
			}

			retryCount++;
		}
	}

	/**
	 * Sends command 80 with the enabled flag and security number; the emergency contact and
	 * SIM-change SMS fields are sent empty.
	 */
	public void reportStatus() {
		ContentValues values = new ContentValues();
		values.put("isEnabled", PrefsManager.getInstance(context).antilostPrefs.getBoolean(AppStatePref.running, false) ? "Y" : "N");
		values.put("SecurityPhoneNum", PrefsManager.getInstance(context).antilostPrefs.getString(AppStatePref.securitynum));
		values.put("EmergencyContactInfo", "");
		values.put("ReplaceSimcardSms", "");
		values.put("Command", 80);
		sendValues(values);
	}
}

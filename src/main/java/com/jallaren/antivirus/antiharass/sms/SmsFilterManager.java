/*
 * Owns the spam SMS filter for the process: the first getInstance call builds it, starting
 * FilterInitThread and then picking up the shared AntiHarassHandler and anti-harassment
 * preferences. Nothing waits for that thread, so a query made right after construction can run
 * before SMSFilter is initialized. Each asyncQuery starts a new thread named SpamSmsFilter that
 * runs an InterceptTask with this manager, the address, the body and the result callback.
 */
package com.jallaren.antivirus.antiharass.sms;

import android.content.Context;

import com.jallaren.antivirus.antiharass.model.TimedRecord;
import com.jallaren.antivirus.antiharass.sms.receiver.SmsResult;
import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;

public class SmsFilterManager {

	public static String TAG = "SpamSmsFilter";

	public static int SMS_TYPE_BLACK = 3;

	public static int SMS_TYPE_WHITE = 4;

	public static int SMS_TYPE_SPECIAL = 8;

	public static int SMS_TYPE_GENERAL = 10;

	private static SmsFilterManager instance = null;

	int state = 0;

	int lastState = -1;

	TimedRecord currentRecord = null;

	Context context = null;

	AntiHarassHandler handler = null;

	PreferenceStore settings = null;

	/**
	 * Synchronized, so only one instance and one init thread are created.
	 */
	public synchronized static SmsFilterManager getInstance(Context context) {
		if (instance == null) {
			instance = new SmsFilterManager(context);
		}
		return instance;
	}

	private SmsFilterManager(Context context) {
		this.context = context;
		initFilterData(this.context);
		handler = AntiHarassHandler.getInstance(context);
		settings = PrefsManager.getInstance(this.context).antiharassPrefs;
	}

	final void sendRefreshBroadcast(Context ctx, boolean add) {
		AntiharassHelper.sendOperationBroadcast(ctx, "com.jallaren.antiharass.refresh", add);
	}

	private void initFilterData(Context context) {
		new FilterInitThread(this, context).start();
	}

	public void asyncQuery(String address, String body, SmsResult result) {
		new Thread(null, new InterceptTask(this, address, body, result),
				"SpamSmsFilter").start();
	}
}

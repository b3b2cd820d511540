package com.jallaren.antivirus.antilost;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.jallaren.antivirus.antilost.base.ContentValuesReceiver;
import com.jallaren.antivirus.antilost.base.LocateMode;
import com.nqmobile.antivirus20.retail.R;

/*
 * runs the remote delete command: wipes the contacts, messages and call log on a worker thread,
 * then reports to the server (command 83, Cmd delete) or by SMS to the security num
 */
public class AntilostCommandExecutor implements Runnable {
	/**
	 * Static, so one wipe runs at a time across instances. It is volatile because the worker
	 * thread clears it.
	 */
	private static volatile boolean running = false;

	private final Context context;
	private final ContentValuesReceiver listener;
	private LocateMode mode = LocateMode.None;
	private int commandId = -1;

	public AntilostCommandExecutor(Context context, ContentValuesReceiver listener) {
		this.context = context;
		this.listener = listener;
	}

	/** True while a delete runs; other work on the same data waits for it. */
	public static boolean isRunning() {
		return running;
	}

	public void setCommandId(int id) {
		commandId = id;
	}

	public void runCommand(LocateMode mode) {
		// A command that arrives during a wipe is dropped and never reported.
		if (running) {
			return;
		}
		this.mode = mode;
		running = true;
		new Thread(this).start();
	}

	@Override
	public void run() {
		boolean success = true;
		try {
			ContentResolver resolver = context.getContentResolver();
			// The sync-adapter flag makes the provider remove raw contacts outright rather than
			// only mark them deleted.
			resolver.delete(ContactsContract.RawContacts.CONTENT_URI.buildUpon()
					.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(), null, null);
			resolver.delete(Uri.parse("content://sms"), null, null);
			resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure skips the remaining deletes, and the report still goes out with isSuccess
			// N.
			success = false;
		} finally {
			// Cleared before the report is built, so isRunning is false by the time the listener
			// is told.
			running = false;
		}
		ContentValues values = new ContentValues();
		if (mode == LocateMode.Net) {
			values.put("Command", 83);
			values.put("Cmd", "delete");
			values.put("id", commandId);
			values.put("isSuccess", success ? "Y" : "N");
			// Reset so a later report without a new id sends -1.
			commandId = -1;
			listener.receiveValues(values);
		} else if (mode == LocateMode.Sms) {
			values.put("SmsOperation", context.getString(R.string.text_antilost_reply_done));
			listener.receiveValues(values);
		}
	}
}

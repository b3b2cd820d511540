/*
 * Checks the server for a newer app version and, depending on the reply, offers, forces or skips a
 * download. onCreate fills params with device and account identifiers and sends them through a
 * ReplyProcessor. The processor calls back onPrompt when an update exists, onMessages when none
 * does, and onStatus, onFileLength and onProgress along the way. Both reply paths first run
 * saveUpdateParams, which turns reply fields into stored settings. Dialog choices go to listener
 * objects that call back into finishUpdate or startDownload, while resultReceived and active
 * decide whether closing the progress dialog counts as abandoning the request.
 */
package com.jallaren.antivirus.softupdate;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.jallaren.antivirus.HomePage;
import com.jallaren.antivirus.ScheduleTaskManager;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.BlockingProgressDialog;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.common.ProgDlgActivity;
import com.jallaren.antivirus.server.reply.ReplyCallback;
import com.jallaren.antivirus.server.reply.ReplyProcessor;
import com.jallaren.antivirus.services.NotificationHelper;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.util.Calendar;
import java.util.Vector;

public class SoftwareUpdate extends ProgDlgActivity implements ReplyCallback
{
	/**
	 * Holds the request fields sent in onCreate; saveUpdateParams and onPrompt later read reply
	 * keys such as AppUpdateNecessary from this same object.
	 */
	private ContentValues params;
	ReplyProcessor updateChecker = null;
	/**
	 * Download size in bytes, set by onFileLength; onProgress divides by it.
	 */
	private long totalSize = 0;
	/**
	 * Set once a reply arrives or the download starts, so closing the progress dialog afterwards
	 * is not treated as abandoning the request.
	 */
	private boolean resultReceived = false;
	/**
	 * While false, onDialogShown resets the checker and closes the activity.
	 */
	private boolean keepAlive = false;
	private boolean forceUpdate = false;
	/**
	 * True when the launching Intent asks for the update directly; an available update then
	 * downloads without a prompt.
	 */
	private boolean updateRequested = false;

	/**
	 * Each dialog listener is created once per activity and reused by every dialog built in
	 * onPrompt and onMessages.
	 */
	private final DialogInterface.OnClickListener positiveListener = new SoftwareUpdateOkListener(this);

	private final DialogInterface.OnClickListener negativeListener =  new SoftwareUpdateSkipListener(this);

	final DialogInterface.OnClickListener forceCancelListener = new SoftwareUpdateChoiceListener(this);

	DialogInterface.OnClickListener defaultCancelListener = new SoftwareUpdateLaterListener(this);
	
	DialogInterface.OnKeyListener keyListener = new SoftwareUpdateBackKeyListener(this);

	private DialogInterface.OnKeyListener backKeyListener = new SoftwareUpdateKeyListener(this);

	
	/**
	 * Sends message 4 to the handler, shows the error as a long toast and closes; for update type
	 * 2 it also stops every service and exits. Any exception is swallowed, so the error path
	 * cannot throw.
	 */
	private void showErrorAndFinish(int strId)
	{
		try {
			AntivirusHelper.sendMessage(handler, 4);
			Toast.makeText(getApplicationContext(), this.getString(strId), Toast.LENGTH_LONG).show();
			finish();
			
			if (AppSettings.getSoftwareUpdateType(getApplicationContext(), 0) == 2) {
				AntivirusHelper.stopAllServicesAndExit(this);
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Saves the reply first so the stored update type is current, then acts on it. Type 2 shuts
	 * the whole app down; any other type is reset to 0 and its status bar notification removed
	 * before the activity closes.
	 */
	final void finishUpdate()
	{
		if (updateChecker != null) {
			updateChecker.reset();
		}
		saveUpdateParams();
		
		if (AppSettings.getSoftwareUpdateType(getApplicationContext(), 0) == 2) {
			AntivirusHelper.stopAllServicesAndExit(this);
			finish();
		} else {
			PrefsManager.getInstance(getApplicationContext()).jallarenPrefs.putInt(GeneralPref.softwareupdatetype, 0);
			
			//Already finished, cancel the notification bar
			NotificationManager messager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
			NotificationHelper.cancelNotification(messager);
			finish();
		}
	}
	
	/**
	 * Drops the pending request and closes without saving anything from the reply.
	 */
	private void cancelUpdate()
	{
		if (updateChecker != null) {
			updateChecker.reset();
		}
		
		finish();
	}

	final void startDownload()
	{
		try {
			// Set first, so that if dismissing the progress dialog below reaches
			// onDialogDismissed, it does not run finishUpdate.
			resultReceived = true;
			// Passes the reply's AppUpdateSrc value to the downloader activity as its url extra.
			Intent intent = new Intent(this, SoftwareUpdateDownloader.class);
			intent.putExtra("url", params.getAsString("AppUpdateSrc"));
			startActivity(intent);
			updateChecker = null;
			if(progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			finish();
		} catch (Exception e) {
			Logger.logDebug("SoftwareUpdate", e.getMessage());
			updateChecker.reset();
			showErrorAndFinish(R.string.SEND_RECEIVE_ERROR);
		}
	}
	
	/**
	 * Copies reply fields into stored settings. Each key is optional, and a value that will not
	 * convert is skipped without stopping the others.
	 */
	private void saveUpdateParams()
	{
		// new value returned
		if (params.containsKey("AppUpdateNecessary")) {
			try {
				int update = params
						.getAsInteger("AppUpdateNecessary");
				// Maps the reply code to an update type: 11 gives 2, 12 or 13 give 1, and any
				// other value gives 0. Type 2 is the value the rest of this class treats as
				// forced.
				switch (update) {
				case 11:
					AppSettings.setSoftwareUpdateType(getApplicationContext(), 2);
					break;
					
				case 12:
				case 13:
					AppSettings.setSoftwareUpdateType(getApplicationContext(), 1);
					break;
					
				default:
					AppSettings.setSoftwareUpdateType(getApplicationContext(), 0);
					break;
				}
			} catch (Exception e) {

			}
		}
		
		
		if (params.containsKey("AppUpdateFileLength")) {
			try {
				int update = params
						.getAsInteger("AppUpdateFileLength");
				AppSettings.setIntSetting(getApplicationContext(), GeneralPref.appsize, update);
			} catch (Exception e) {

			}
		}	
		
		
		if (params.containsKey("display")) {
			try {
				// 置顶 or 普通
				if (params.getAsInteger("display") == 2) {
					AppSettings.setIntSetting(getApplicationContext(), GeneralPref.softwaredisplaytype, 2);
				} else {
					AppSettings.setIntSetting(getApplicationContext(), GeneralPref.softwaredisplaytype, 1);
				}
			} catch (Exception e) {

			}
		}
		
		//upgrade next time
		AppSettings.setLastSoftUpdateCheckTime(this);
		// Stores the interval, reads it back with a 4320-minute default and sets the next check
		// that many minutes from now. For example, 4320 minutes puts it three days ahead. Task 6
		// is then rescheduled to pick up the new time.
		if (params.containsKey("NextConnectTime")) {
			try {
				Integer time = params
						.getAsInteger("NextConnectTime");
				
				AppSettings.setIntSetting(getApplicationContext(), GeneralPref.updatenextConnectTime, time);
				int updatenextconnecttime = AppSettings.getIntSetting(getApplicationContext(), GeneralPref.updatenextConnectTime, 4320);
				Calendar nextTime = Calendar.getInstance();
				nextTime.add(Calendar.MINUTE, updatenextconnecttime);
				AppSettings.setNextSoftUpdateCheckTime(this, nextTime);
				ScheduleTaskManager.getInstance(this).reschedule(6);
			} catch (Exception e) {

			}
		} 

	}
	
	@Override
	public void onStatus(int status)
	{
		// Status 10 is ignored and 18 closes quietly; any other status is reported as a send or
		// receive error.
		switch (status) {
		case 10:
			break;
		case 18:
			this.finish();
			break;
		default:
			showErrorAndFinish(R.string.SEND_RECEIVE_ERROR);
		}
	}

	@Override
	public void onFileLength(long length)
	{
		// Resets the progress text to 0% of the new total before sending message 8; the size is
		// cast to int for the message argument.
		totalSize = length;
		dialogText = "0%";
		dialogSubtitle = FileSizeFormatter.formatSize(0) + "/" + FileSizeFormatter.formatSize(totalSize);
		AntivirusHelper.sendMessageWithArg(handler, 8, (int)totalSize);
	}

	@Override
	public void onPrompt(String message)
	{
		// Saving first means the update type read next comes from this reply.
		saveUpdateParams();
		
		if (AppSettings.getSoftwareUpdateType(getApplicationContext(), 0) == 2) {
			forceUpdate = true;
		} else {
			forceUpdate = false;
		}
		
		AntivirusHelper.sendMessage(handler, 4);
		// Set before the active check, so a late reply still counts as received even when no
		// dialog is shown.
		resultReceived = true;
		if (!active) {
			return;
		}
		
		
		String fileSize = FileSizeFormatter.formatSize(Long.parseLong(params.get("AppUpdateFileLength").toString()));
		// A direct update request skips the dialog and downloads at once.
		if (updateRequested) {
			startDownload();
		} else {
			try {
				AlertDialog.Builder builder = DialogUtil.createBuilder(this);
				builder.setTitle(R.string.app_name);
				// A forced update gets its own cancel and key listeners and no cancel listener. An
				// optional update also clears HomePage.updateCheckPending. In both cases a server
				// message replaces the default text and is stored.
				if (forceUpdate) {
					if (!TextUtils.isEmpty(message)) {
						builder.setMessage(message);
						AppSettings.setSoftForceUpdateMessage(this, message);
					} else {
						builder.setMessage(getString(R.string.text_force_softupdate, fileSize));
					}
					builder.setNegativeButton(R.string.label_cancel, forceCancelListener);
					builder.setOnKeyListener(keyListener);
				} else {
					HomePage.updateCheckPending = false;
					if (!TextUtils.isEmpty(message)) {
						builder.setMessage(message);
						AppSettings.setSoftUpdateMessage(this, message);
					} else {
						builder.setMessage(getString(R.string.text_version_may_update, fileSize));
					}
					builder.setNegativeButton(R.string.label_cancel, negativeListener);
					builder.setOnKeyListener(backKeyListener);
					builder.setOnCancelListener(new SoftwareUpdateCancelListener(this));
				}
				
				builder.setPositiveButton(R.string.label_ok, positiveListener);
				builder.show();
			} catch (Exception e) {
				
			}
		}
	}

	@Override
	public void onMessages(Vector messages)
	{
		// Handles a reply with no update: it saves what the reply carries, then resets the stored
		// update type to 0 before telling the user the version is current.
		saveUpdateParams();

		// No new software
		AntivirusHelper.sendMessage(handler, 4);
		resultReceived = true;
		if (!active) {
			return;
		}
		AppSettings.setSoftwareUpdateType(getApplicationContext(), 0);
		try {
			AlertDialog.Builder builder = DialogUtil.createBuilder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.text_version_is_uptodate);
			// OK reuses the skip listener, and cancelling goes to the finish listener.
			builder.setPositiveButton(R.string.label_ok, negativeListener);
			builder.setOnCancelListener(new SoftwareUpdateFinishListener(this));
			builder.show();
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onProgress(long progress)
	{
		// Guards the division below against a zero total. Example: 512000 of 2048000 bytes gives
		// 100 * 512000 / 2048000 = 25%.
		if (totalSize == 0) {
			totalSize = 1;
		}
		dialogText = (int)(100 * progress / totalSize) + "%";
		dialogSubtitle = FileSizeFormatter.formatSize(progress) + "/" + FileSizeFormatter.formatSize(totalSize);		
		AntivirusHelper.sendMessageWithArg(handler, 9, (int)progress);
	}

	@Override
	protected void onDialogShown()
	{
		// Unless keepAlive is set, showing the progress dialog marks the activity inactive and
		// resets the checker. After the base class handles the event, cancelUpdate closes the
		// activity.
		if (!keepAlive) {
			active = false;
			if (updateChecker != null) {
				updateChecker.reset();
			}
		}
		super.onDialogShown();
		
		if (!keepAlive) {
			cancelUpdate();
		}
	}

	@Override
	protected void onDialogDismissed()
	{
		// With no result yet, dismissing the dialog counts as abandoning the check. The request is
		// reset before the base class runs, then finishUpdate saves state and closes.
		if (!resultReceived) {
			active = false;
			if (updateChecker != null) {
				updateChecker.reset();
			}
			
		}
		super.onDialogDismissed();
		
		//Waiting response but canceled, reset finish and terminate software
		if (!resultReceived) { 
			finishUpdate();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// When a download is already running, this only brings up the downloader activity and
		// closes the check.
		if (SoftwareUpdateDownloader.downloader != null)
		{
			//show progress dialog
			startActivity(new Intent(this, SoftwareUpdateDownloader.class));
			finish();
			return;
		}
		//Software upgrade version
		updateChecker = new ReplyProcessor(getApplicationContext(), this);
		resultReceived = false;
		keepAlive = false;
		
		progressTitle = (String) getText(R.string.text_getting_software_version);
		progressDialog = BlockingProgressDialog.create(this, progressTitle, handler);
		
		// initialize a bundle for the parameters.
		params = new ContentValues();

		params.put("IMEI", AntivirusHelper.getImei(this));
		params.put("IMSI", AntivirusHelper.getImsi(this));
		// The client version sent is the stored virus database version, with a fixed fallback.
		String version = PrefsAccessor.getStringWithDefault(this, MainPref.virusDBVer, "2014042401");
		params.put("ClientVersion", version);
		params.put("UID", MembershipUtil.getUid(this));
		
		if (getIntent().getBooleanExtra("UpdateSoftware", false)) {
			updateRequested = true;
		} else {
			updateRequested = false;
		}

		// Message 1 is sent only for a plain check, not for a direct update request.
		if (!updateRequested) {
			AntivirusHelper.sendMessage(handler, 1);
		}
		
		try {
			// If sending fails, the checker is reset and the activity ends with the error toast.
			updateChecker.sendRequest(false, params);
		} catch (Exception e) {
			updateChecker.reset();
			showErrorAndFinish(R.string.SEND_RECEIVE_ERROR);
		}
	}
}

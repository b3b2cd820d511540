/*
 * Creates the cloud requests for one transfer item and wires each to a listener that reports back
 * through this builder. Each build method resets lastReported and assembles a Bundle of
 * parameters. The values come from the current SmsRecord task, the stored access token and, for
 * contacts, account details from BackupManager. The method then constructs the request, passes it
 * to RequestHelper.isActive and returns it. The task, handler, dispatcher and context fields are
 * set in the constructor and read by the listeners. Every request built here shares one
 * lastReported counter and one reportStep threshold.
 */
package com.jallaren.androidbackup.cloud2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.PreferenceStore;
import com.jallaren.androidbackup.Sha1;
import com.jallaren.androidbackup.cloud.CloudRequest;
import com.jallaren.androidbackup.cloud.DownloadContactsProtocol;
import com.jallaren.androidbackup.cloud.DownloadProtocol;
import com.jallaren.androidbackup.cloud.RequestHelper;
import com.jallaren.androidbackup.cloud.UploadContactsRequest;
import com.jallaren.androidbackup.cloud.UploadFileTask;
import com.jallaren.androidbackup.backup.handler.ContactsBackupHandler;
import com.jallaren.androidbackup.backup.handler.SmsRecord;

public class ProtocolBuilder {

	/**
	 * headers is read only for its size value in the debug log; the upload file path is whatever
	 * ContactsBackupHandler.backupFilePath holds at the moment of this call.
	 */
	public CloudRequest buildContactsUpload(Bundle headers) {
		ContactsUploadListener l = new ContactsUploadListener(this);
		// Resetting the shared counter means the new listener's first progress delta is measured
		// from zero.
		lastReported = 0;
		final Bundle params = new Bundle();
		params.putString("uid",
				com.jallaren.androidbackup.BackupManager.getUserSecret());
		params.putInt("level", com.jallaren.androidbackup.BackupManager.getUserFlag());
		params.putString("userName",
				com.jallaren.androidbackup.BackupManager.getUserName());
		params.putString("business", com.jallaren.androidbackup.BackupManager.getRegion());
		// The password parameter carries a SHA-1 hex digest of the user token, not the token
		// itself.
		params.putString("password",
				Sha1.sha1Hex(com.jallaren.androidbackup.BackupManager.getUserToken()));
		params.putString("version", com.jallaren.androidbackup.BackupManager.getVersionName());
		params.putString("partner", com.jallaren.androidbackup.BackupManager.getBirthYear());
		params.putString("appKey", com.jallaren.androidbackup.BackupManager.getChannel());
		params.putString("appToken", com.jallaren.androidbackup.BackupManager.getDeviceId());
		params.putString("os", com.jallaren.androidbackup.BackupManager.getOsVersion());
		params.putString("language", com.jallaren.androidbackup.BackupManager.getLanguage());
		params.putString("appKey", com.jallaren.androidbackup.BackupManager.getChannel());
		params.putString("uploadFilePath",
				ContactsBackupHandler.backupFilePath);

		params.putString("accessToken", PreferenceStore
				.getInstance(context).getAccessToken());

		Logger.logDebug("put UploadContactsProtocol data succeed:"
				+ headers.getString("size"));

		UploadContactsRequest m = new UploadContactsRequest(l, params);

		RequestHelper.isActive(m);
		return m;
	}

	static void scanMediaFile(Context context, String str) {
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			Intent intent = new Intent(
					"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
			Uri data = Uri.parse("file://" + str);
			Logger.logDebug("scan file:" + str);
			intent.setData(data);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * name is sent as the url parameter; the task's start time and time serve as byte offsets with
	 * an inclusive end, so start 0 and time 4096 send bytes 0 to 4095.
	 */
	public CloudRequest buildUpload(String name) {
		FileUploadListener l = new FileUploadListener(this);
		lastReported = 0;
		Bundle params = new Bundle();
		params.putString("accessToken", PreferenceStore
				.getInstance(context).getAccessToken());
		params.putLong("startPosition", task.getStartTime());
		params.putLong("endPosition", task.getTime() - 1);
		params.putString("uploadFilePath", task.getAddress());
		params.putString("url", name);
		params.putString("fileInfo", FileOperation
				.getInstance(context).recordToJson(task, 1000));

		Logger.logDebug("put UploadProtocol data succeed");
		UploadFileTask mTask = new UploadFileTask(l, params);
		RequestHelper.isActive(mTask);
		return mTask;
	}

	/**
	 * Resumes from the task's end time as startPosition and adds endPosition only when the task's
	 * time is positive, so a time of 0 leaves the range open-ended.
	 */
	public CloudRequest buildDownload(String m_url) {
		DownloadCallback l = new DownloadCallback(this, m_url);
		lastReported = 0;
		Bundle params = new Bundle();
		params.putString("accessToken", PreferenceStore
				.getInstance(context).getAccessToken());
		params.putString("url", m_url);
		params.putString("saveFilePath", FileOperation
				.getInstance(context).getDownloadDir() + task.getName());
		params.putLong("startPosition", task.getEndTime());
		params.putString("fileId", task.getDateString());
		if (task.getTime() > 0) {
			params.putLong("endPosition", task.getTime());
		}
		Logger.logInfo("download()", "m_fileInfo.getSize() = "
				+ task.getTime());
		Logger.logInfo("download()", "m_fileInfo.getType() = "
				+ task.getType());

		Logger.logDebug("put DownloadProtocol data succeed");
		CloudRequest mTask = null;
		// Task type 10005 becomes a DownloadContactsProtocol that carries the same account fields
		// as buildContactsUpload and saves into the app's files directory.
		if (task.getType() == 10005) {
			String restoreContacts2Path = this.context.getFilesDir().getAbsolutePath();
			// The check keeps exactly one slash before the file name: both /data/files and
			// /data/files/ become /data/files/contacts_restore.dat.
			if (restoreContacts2Path.endsWith("/")) {
				restoreContacts2Path += "contacts_restore.dat";
				
			} else {
				restoreContacts2Path += "/contacts_restore.dat";
			}
			
			params.putString("uid",
					com.jallaren.androidbackup.BackupManager.getUserSecret());
			params.putInt("level",
					com.jallaren.androidbackup.BackupManager.getUserFlag());
			params.putString("userName",
					com.jallaren.androidbackup.BackupManager.getUserName());
			params.putString("business",
					com.jallaren.androidbackup.BackupManager.getRegion());
			params.putString("password",
					Sha1.sha1Hex(com.jallaren.androidbackup.BackupManager.getUserToken()));
			params.putString("version",
					com.jallaren.androidbackup.BackupManager.getVersionName());
			params.putString("partner",
					com.jallaren.androidbackup.BackupManager.getBirthYear());
			params.putString("appKey",
					com.jallaren.androidbackup.BackupManager.getChannel());
			params.putString("appToken",
					PreferenceStore.getInstance(context).getAccessToken());
			params.putString("os",
					com.jallaren.androidbackup.BackupManager.getOsVersion());
			params.putString("language",
					com.jallaren.androidbackup.BackupManager.getLanguage());
			params.putString("appKey",
					com.jallaren.androidbackup.BackupManager.getChannel());
			params.putString("uploadFilePath",
					ContactsBackupHandler.backupFilePath);

			params.putString("accessToken",
					PreferenceStore.getInstance(context).getAccessToken());

			// This put replaces the saveFilePath set earlier from the download directory, since a
			// Bundle keeps one value per key.
			params.putString("saveFilePath",
					restoreContacts2Path);

			mTask = new DownloadContactsProtocol(l, params);
		} else {
			mTask = new DownloadProtocol(l, params);
		}

		RequestHelper.isActive(mTask);
		return mTask;
	}
	
	ProtocolBuilder(SmsRecord info, BackupUploader h, RestoreManager d,
			Context ctx) {
		task = info;
		handler = h;
		dispatcher = d;
		context = ctx;
	}

	/**
	 * Bytes already reported by the active listener; listeners advance it on each report and reset
	 * it to 0 when current reaches total.
	 */
	long lastReported;
	/**
	 * Minimum progress gap, 102400, a listener must exceed before sending another progress_changed
	 * report.
	 */
	long reportStep = 102400L;

	/**
	 * The item being transferred; its fields feed the request parameters, and FileUploadListener
	 * writes the returned fileId into its date string.
	 */
	SmsRecord task;
	BackupUploader handler;
	RestoreManager dispatcher;
	Context context;
}

package com.jallaren.androidbackup.cloud2;

import android.content.Context;
import android.os.Bundle;

import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.Sha1;
import com.jallaren.androidbackup.cloud.LoginProtocol;
import com.jallaren.androidbackup.cloud.RequestHelper;

import java.util.ArrayList;

/**
 * Builds login requests and tracks each in loginRequests until LoginCallback removes it.
 */
public class LoginManager {

	com.jallaren.androidbackup.cloud2.BackupManager controller;

	private Context context;

	ArrayList loginRequests = new ArrayList();

	private ArrayList pendingRequests = new ArrayList();

	private ArrayList finishedRequests = new ArrayList();

	LoginManager(com.jallaren.androidbackup.cloud2.BackupManager controller,
			Context context) {
		this.controller = controller;
		this.context = context;
	}

	/**
	 * Identity fields shared by every request. userName and password are added per call.
	 */
	private Bundle buildBaseBundle() {
		Bundle data = new Bundle();
		data.putString("uid", com.jallaren.androidbackup.BackupManager.getUserSecret());
		data.putInt("level", com.jallaren.androidbackup.BackupManager.getUserFlag());
		data.putString("business", com.jallaren.androidbackup.BackupManager.getRegion());

		data.putString("version", com.jallaren.androidbackup.BackupManager.getVersionName());
		data.putString("appKey", com.jallaren.androidbackup.BackupManager.getChannel());
		data.putString("appToken", com.jallaren.androidbackup.BackupManager.getDeviceId());
		data.putString("partner", com.jallaren.androidbackup.BackupManager.getBirthYear());
		data.putString("os", com.jallaren.androidbackup.BackupManager.getOsVersion());
		data.putString("language", com.jallaren.androidbackup.BackupManager.getLanguage());
		return data;
	}

	public ArrayList getLoginRequests() {
		return loginRequests;
	}

	/**
	 * The callback's account comes from the stored user name, not from us, so ACCOUNT can differ
	 * from the userName sent. The password is sent only as its SHA-1 hex digest.
	 */
	public void login(String passwd, String us) {

		String accountName = com.jallaren.androidbackup.BackupManager.getUserName();
		LoginCallback callBack = new LoginCallback(this, accountName);
		Bundle data = buildBaseBundle();

		data.putString("userName", us);
		data.putString("password", Sha1.sha1Hex(passwd));
		data.putInt("processPriority", 4);
		Logger.logDebug("put login data succeed");
		LoginProtocol protocol = new LoginProtocol(callBack, data);
		RequestHelper.isActive(protocol);
		loginRequests.add(protocol);
	}
}

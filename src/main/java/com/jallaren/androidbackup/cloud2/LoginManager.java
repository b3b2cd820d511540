package com.jallaren.androidbackup.cloud2;

import android.content.Context;
import android.os.Bundle;

import com.jallaren.androidbackup.ClientInfo;
import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.Sha1;
import com.jallaren.androidbackup.cloud.LoginProtocol;
import com.jallaren.androidbackup.cloud.RequestHelper;

import java.util.ArrayList;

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

	private Bundle buildBaseBundle() {
		Bundle data = new Bundle();
		data.putString("uid", ClientInfo.getUserSecret());
		data.putInt("level", ClientInfo.getUserFlag());
		data.putString("business", ClientInfo.getRegion());

		data.putString("version", ClientInfo.getVersionName());
		data.putString("appKey", ClientInfo.getChannel());
		data.putString("appToken", ClientInfo.getDeviceId());
		data.putString("partner", ClientInfo.getBirthYear());
		data.putString("os", ClientInfo.getOsVersion());
		data.putString("language", ClientInfo.getLanguage());
		return data;
	}

	public ArrayList getLoginRequests() {
		return loginRequests;
	}

	public void login(String passwd, String us) {

		String accountName = ClientInfo.getUserName();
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

package com.jallaren.androidbackup.cloud2;

import android.os.Bundle;

import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.cloud.ListenerGroup;
import com.jallaren.androidbackup.cloud.LoginProtocol;
import com.jallaren.androidbackup.cloud.RequestListener;
import com.jallaren.androidbackup.http.TransferResult;

/**
 * Maps a login response to controller status: code "0" gives 0, "999" gives 50, any other code
 * gives 1, and a transfer failure gives 69.
 */
class LoginCallback extends RequestListener {

	final LoginManager controller;
	
	final String account;
	
	LoginCallback(LoginManager controller, String account) {
		this.controller = controller;
		this.account = account;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResult(ListenerGroup group, Bundle data, TransferResult resultCode) {
		
		data.putString("ACCOUNT", account);
		// Removed before the code check, so the request leaves the list whatever the outcome.
		controller.loginRequests.remove((LoginProtocol) group);

		Logger.logDebug("login callback resultCode=" + resultCode);
		if (resultCode == TransferResult.SUCCESS) {
			String code = String.valueOf(data.get("code"));

			if ("0".equals(code)) {
				controller.controller.notifyResult(data, 0);
			} else if ("999".equals(code)) {
				controller.controller.notifyResult(data, 50);
			} else {
				controller.controller.notifyResult(data, 1);
			}
		} else {
			controller.controller.notifyResult(data, 69);
		}
	}
}

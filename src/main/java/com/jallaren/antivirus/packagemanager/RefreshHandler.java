/*
 * Handler for PackageBackupedActivity. Message 0 refreshes the backup list adapter and then calls
 * sendCountUpdate; any other message gets only the base Handler's handling.
 */
package com.jallaren.antivirus.packagemanager;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final PackageBackupedActivity activity;
	
	RefreshHandler(PackageBackupedActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				activity.adapter.notifyDataSetChanged();
				activity.sendCountUpdate();
				break;
				
			default:
				break;
		}
		
		super.handleMessage(msg);
	}
}

/*
 * Background thread that fetches the dangerous-app list from AntivirusHelper. When the list has
 * entries, it posts the list to the owner's UI handler as message 2001, with arg1 set to 7 and
 * arg2 set to the entry count.
 */
package com.jallaren.antivirus.protection;

import android.os.Message;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.Logger;

import java.util.ArrayList;

class CloudListSenderThread extends Thread {
	
	final ProtectWorkThread owner;

	CloudListSenderThread(final ProtectWorkThread owner){
		super();
		this.owner=owner;
	}
	
	@Override
	public void run() {
		ArrayList list = AntivirusHelper.getDangerousAppList(owner.context);
		Logger.logDebug("ProtectWorkThread", "list.size()= " + list.size());
		if (list != null && list.size() > 0) {
			Message msg = new Message();
			msg.what = 2001;
			msg.arg1 = 7;
			msg.arg2 = list.size();
			msg.obj = list;
			owner.uiHandler.sendMessage(msg);
		}
	}
	
}

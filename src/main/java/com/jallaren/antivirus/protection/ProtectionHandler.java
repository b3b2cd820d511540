/*
 * Turns messages into status notifications for the protection features and into a list of running
 * virus apps. Messages whose what is 2001 pick their notice by arg1: 1 for account protection, 2
 * for payment protection, 3 for web block, 4 for payment URL, and 7 for virus apps carried as an
 * ArrayList in obj. Context comes from the WebBlockManager it was built with, which creates it in
 * start() and hands it to ProtectWorkThread.
 */
package com.jallaren.antivirus.protection;

import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.services.NotificationHelper;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

class ProtectionHandler extends Handler
{
	final WebBlockManager manager;

	ProtectionHandler(WebBlockManager manager)
	{
		super();
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		
		// Null messages, any what other than 2001 and any unlisted arg1 are dropped silently.
		if(msg == null) {
			return ;
		}
		
    	if (msg.what == 2001 && msg != null)
    	{
    		int flag = msg.arg1;
    		
    		// account protection state
    		if(flag == 1) {

    			NotificationHelper.showNotification(manager.context, R.drawable.icon_notification_normal, 
    					manager.context.getResources().getString(R.string.account_protection_float_on), 
    					1);
    			
    		} else if(flag == 3) {

    			// web block state
	            boolean webBlockOn = PrefsAccessor.getBoolean(manager.context, MainPref.IsRunWebBlock);
	            // This notice is shown only when web block is on (or unset) and the user has not
	            // asked to stop reminders.
	            boolean ignore = PrefsAccessor.getBooleanWithDefault(manager.context, 
	            		MainPref.notRemind, false);
	            
	            // notRemind defaults to false when absent, so a missing setting does not hide the
	            // web block notice.
	            if(webBlockOn && !ignore) {
	            
	    			NotificationHelper.showNotification(manager.context, R.drawable.icon_notification_normal, 
	    		    		manager.context.getResources().getString(R.string.web_bloack_on), 
	    		    		1);
	            }
    			
    		} else if(flag == 4) {
    			
    			NotificationHelper.showNotification(manager.context, R.drawable.icon_notification_normal, 
	    		    		manager.context.getResources().getString(R.string.payment_url_float_protecting), 
	    		    		1);
    			
    		} else if(flag == 2) {
    			
    			NotificationHelper.showNotification(manager.context, R.drawable.icon_notification_normal, 
	    		    		manager.context.getResources().getString(R.string.payment_protection_float_protecting), 
	    		    		1);
    			
    		} else if(flag == 7) {
    			Logger.logDebug("ProtectionHandler", "handleMessage ProtectWorkThread.SHOW_VIRUS_APP_RUNNING");
    			// obj must be an ArrayList or null. A null list shows nothing, and any other type
    			// makes this cast throw.
    			ArrayList arrayList = (ArrayList)msg.obj;
    			if(arrayList != null) {
    				VirusNotifier.showVirusList(manager.context, arrayList);
    			}
    			
    		}
    	}		
	}

}

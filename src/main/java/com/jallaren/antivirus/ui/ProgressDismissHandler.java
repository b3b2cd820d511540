/*
 * On any message, closes the progress dialog, saves the firewall rules and finishes the firewall
 * activity.
 */
package com.jallaren.antivirus.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ProgressDismissHandler extends Handler {
  final FirewallMain firewall;
  final ProgressDialog dialog;

  ProgressDismissHandler(FirewallMain firewallMain, ProgressDialog progressDialog) {
    firewall = firewallMain;
    dialog = progressDialog;
  }

  public void handleMessage(Message message) {
    if (dialog != null){
	    try {
	    	// An error from dismiss is ignored so the save and finish below still run.
	    	dialog.dismiss();
        }
	    catch (Exception ex) {
	    	
	    	
	    }
    }
    try {
    	// The rules are saved before finish. An exception from either is ignored, which leaves the
    	// activity open if saving throws.
    	this.firewall.trafficMonitor.saveRules(this.firewall, false);
        firewall.finish();
    }
    catch (Exception ex){
    }  
  }
}

/*
 * Handler created on the protection thread's Looper. A message with what 2002 carries text in obj
 * and runs the same steps as ContentCheckRunnable: it refreshes the three switches, checks the
 * text for keywords and checks the foreground app as a browser. Other messages are ignored, and
 * any exception, such as obj not being a String, is caught so the loop keeps running.
 */
package com.jallaren.antivirus.protection;

import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.antimallink.TopAppHelper;
import com.jallaren.antivirus.settings.FlagSettings;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.ProtectionPref;

class WorkHandler extends Handler {

	final ProtectWorkThread worker;
	
	WorkHandler(final ProtectWorkThread worker){
		super();
		this.worker=worker;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		try {
			if (msg.what == 2002) {

				String content = (String) msg.obj;
				worker.financialSecurityEnabled = FlagSettings.getFlagWithDefault(worker.context,ProtectionPref.financial_security_protection, true);
				worker.accountProtectionEnabled = FlagSettings.getFlagWithDefault(worker.context,ProtectionPref.account_protection, true);
				worker.webBlockEnabled = PrefsAccessor.getBoolean(worker.context, MainPref.IsRunWebBlock);

				worker.checkAppOrText("",content);

				worker.checkBrowser(TopAppHelper.getTopPackageName(worker.context));
			}
		} catch (Exception e) {

		}		
	}
}

/*
 * Work item that the protection thread runs for a package event. It re-reads the three protection
 * switches, with financial and account protection counted as on when unset, then runs the app and
 * browser checks on that package.
 */
package com.jallaren.antivirus.protection;

import com.jallaren.antivirus.settings.FlagSettings;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.ProtectionPref;

class PackageCheckRunnable implements Runnable {
	
	final ProtectWorkThread owner;
	final String packageName;
	final String content;

	PackageCheckRunnable(final ProtectWorkThread owner, final String packageName,final String content){
		this.owner=owner;
		this.packageName=packageName;
		this.content=content;
	}

	@Override
	public void run() {
		owner.financialSecurityEnabled = FlagSettings.getFlagWithDefault(owner.context,ProtectionPref.financial_security_protection, true);
		owner.accountProtectionEnabled = FlagSettings.getFlagWithDefault(owner.context,ProtectionPref.account_protection, true);
		owner.webBlockEnabled = PrefsAccessor.getBoolean(owner.context, MainPref.IsRunWebBlock);
		
		// content is examined only when packageName is empty, because checkAppOrText tests the
		// package first.
		owner.checkAppOrText(packageName,content);
				
		owner.checkBrowser(packageName);
	}
	
}

package com.jallaren.antivirus.protection;

import com.jallaren.antivirus.antimallink.TopAppHelper;
import com.jallaren.antivirus.settings.FlagSettings;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.ProtectionPref;

/**
 * Text-only check: the package name is passed empty so the keyword branch runs, then the
 * foreground app is checked as a browser.
 */
class ContentCheckRunnable implements Runnable {
	
	final ProtectWorkThread owner;
	final String text;

	ContentCheckRunnable(final ProtectWorkThread owner,final String text){
		this.owner=owner;
		this.text=text;
	}
	
	@Override
	public void run() {
		// Settings are read on every run, so toggles apply without a reload. Web block counts as
		// on while its flag is on or unset.
		owner.financialSecurityEnabled = FlagSettings.getFlagWithDefault(owner.context,ProtectionPref.financial_security_protection, true);
		owner.accountProtectionEnabled = FlagSettings.getFlagWithDefault(owner.context,ProtectionPref.account_protection, true);
		owner.webBlockEnabled = PrefsAccessor.getBoolean(owner.context, MainPref.IsRunWebBlock);

		owner.checkAppOrText("",text);

		owner.checkBrowser(TopAppHelper.getTopPackageName(owner.context));
	}
	
}

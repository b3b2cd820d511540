/*
 * Handles the No button of the update prompt by choosing an intermediate version.
 * transactionInfo.forward is selected only when forward and reply are both set and forward sorts
 * strictly after the installed virus DB version and before reply. The test uses plain string
 * order: with installed "0100", forward "0150" and reply "0200", forward is selected and the
 * processor is rerun with flag 12. A forward of "0200" or "0100" returns without action.
 */
package com.jallaren.antivirus.charge;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;

class UpdateRetryListener implements DialogInterface.OnClickListener {
	final VirusDbUpdatePromptProcessor processor;

	UpdateRetryListener(VirusDbUpdatePromptProcessor processor) {
		this.processor = processor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (TextUtils.isEmpty(processor.transactionInfo.forward) || TextUtils.isEmpty(processor.transactionInfo.reply))
			return;

		String currVersion = PrefsAccessor.getStringWithDefault(processor.context, MainPref.virusDBVer, "2014042401");
		if (processor.transactionInfo.forward.compareTo(currVersion) <= 0
				|| processor.transactionInfo.forward.compareTo(processor.transactionInfo.reply) >= 0)
			return;

		processor.selectedVersion = processor.transactionInfo.forward;

		ChargeManager.runProcessorWithFlag(processor, processor.activity, processor.context,
				12, processor.background, processor.clientScene);
	}
}

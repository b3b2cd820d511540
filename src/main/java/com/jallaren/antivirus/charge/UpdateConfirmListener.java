/*
 * Handles the Yes button of the virus database update prompt: selects transactionInfo.reply as the
 * version and reruns the prompt processor through ChargeManager with flag 12, keeping its
 * background and client scene.
 */
package com.jallaren.antivirus.charge;

import android.content.DialogInterface;

import com.jallaren.antivirus.blocklist.ChargeManager;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final VirusDbUpdatePromptProcessor processor;

	UpdateConfirmListener(VirusDbUpdatePromptProcessor processor) {
		this.processor = processor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		processor.selectedVersion = processor.transactionInfo.reply;

		ChargeManager.runProcessorWithFlag(processor, processor.activity, processor.context,
				12, processor.background, processor.clientScene);
	}
}

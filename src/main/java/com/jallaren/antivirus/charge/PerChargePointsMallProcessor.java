/*
 * Runs the DownloadProcessor flow with the client scene forced to 13, whatever the caller passes,
 * and returns false from promptSubscribe.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;

public class PerChargePointsMallProcessor extends DownloadProcessor {
	public PerChargePointsMallProcessor(BaseActivity activity, Context context) {
		super(activity, context);
	}

	@Override
	public void start2(int clientScene, boolean isBackground, int receiptElapse) {
		super.start2(13, isBackground, receiptElapse);
	}

	@Override
	public boolean promptSubscribe() {
		return false;
	}

	
}

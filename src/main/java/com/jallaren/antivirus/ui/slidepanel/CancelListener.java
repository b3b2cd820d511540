/*
 * Handles cancellation of the guide dialog: it records the declined event through LogEvents and
 * LogUtil, then dismisses the panel's guideDialog and cancels its guideTimer.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class CancelListener implements DialogInterface.OnCancelListener {
	final SlidePanel panel;
	CancelListener(SlidePanel slidePanel) {
		this.panel = slidePanel;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		LogEvents.record(LogEvents.GUIDE_REPORT_DECLINED);
		LogUtil.log(LogEvents.GUIDE_REPORT_DECLINED);
		panel.guideDialog.dismiss();
		// A cancelled java.util.Timer runs none of its pending tasks and cannot schedule new ones.
		panel.guideTimer.cancel();
	}
}

/*
 * Records the declined guide report event through both LogEvents and LogUtil on the dialog's
 * negative button; unlike CancelListener, it does not touch guideTimer.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class NegativeClickListener implements DialogInterface.OnClickListener {
	final SlidePanel panel;
	
	NegativeClickListener(SlidePanel slidePanel) {
		this.panel = slidePanel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LogEvents.record(LogEvents.GUIDE_REPORT_DECLINED);
		LogUtil.log(LogEvents.GUIDE_REPORT_DECLINED);
	}
}

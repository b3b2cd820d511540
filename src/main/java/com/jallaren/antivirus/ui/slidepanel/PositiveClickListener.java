/*
 * On the dialog's positive button, selects the scrollbar's first page, index 0, then records the
 * accepted guide report event through LogEvents and LogUtil.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class PositiveClickListener implements DialogInterface.OnClickListener {
	final SlidePanel panel;

	PositiveClickListener(SlidePanel slidePanel) {
		this.panel = slidePanel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		panel.scrollbar.setSelectedIndex(0);
		LogEvents.record(LogEvents.GUIDE_REPORT_ACCEPTED);
		LogUtil.log(LogEvents.GUIDE_REPORT_ACCEPTED);
	}
}

package com.jallaren.antivirus.widget;

import android.content.DialogInterface;

class NetModeClickListener implements DialogInterface.OnClickListener {
	final CurrentNetAppWidget widget;

	NetModeClickListener(CurrentNetAppWidget widget) {
		this.widget = widget;
	}

	/**
	 * Maps the chosen dialog index 0, 1 or 2 to netRule.category 1, 3 or 7. Any other index leaves
	 * both unchanged, but the list is still refreshed.
	 */
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			widget.shiftMode = 0;
			widget.netRule.category = 1;
			break;
		case 1:
			widget.shiftMode = 1;
			widget.netRule.category = 3;
			break;
		case 2:
			widget.shiftMode = 2;
			widget.netRule.category = 7;
			break;
		default:
			break;
		}
		dialog.dismiss();
		widget.refreshList();
	}
}

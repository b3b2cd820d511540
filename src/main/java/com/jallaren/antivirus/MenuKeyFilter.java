/*
 * Swallows search key presses on the dialog by returning true for KEYCODE_SEARCH; all other keys
 * return false and pass through.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MenuKeyFilter implements DialogInterface.OnKeyListener {
	final BaseActivity activity;

	MenuKeyFilter(BaseActivity m) {
		activity = m;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}

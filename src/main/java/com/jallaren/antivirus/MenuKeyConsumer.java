/*
 * Key listener that consumes only the search key by returning true for it; every other key gets
 * the dialog's normal handling.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MenuKeyConsumer implements DialogInterface.OnKeyListener {
	final BaseActivity activity;

	MenuKeyConsumer(BaseActivity m) {
		activity = m;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}

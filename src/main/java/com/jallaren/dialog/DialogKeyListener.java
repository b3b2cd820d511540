package com.jallaren.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
	// Consumes the search key so it has no effect while the dialog is shown.
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Other keys return false and get their default handling.
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}

/*
 * Closes the popup stored in PopupHelper when the menu key is pressed down; the constructor puts
 * the given popup into PopupHelper's static field.
 */
package com.jallaren.androidbackup.codec;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

public class BackKeyListener implements View.OnKeyListener {
	public BackKeyListener(PopupWindow popup) {
		PopupHelper.popup = popup;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_MENU) {
			if (PopupHelper.popup != null) {
				PopupHelper.popup.dismiss();
			}
		}
		// Returns true for every key, so the popup layout consumes all key events, not only the
		// menu key.
		return true;
	}
}

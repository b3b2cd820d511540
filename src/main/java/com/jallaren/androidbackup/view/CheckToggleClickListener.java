/*
 * Flips OptionsDialog's checked flag on each tap of the check row and swaps the check icon to the
 * matching drawable, so the flag and icon change together.
 */
package com.jallaren.androidbackup.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.jallaren.androidbackup.DrawableRes;

class CheckToggleClickListener implements OnClickListener {

	final OptionsDialog owner;

	CheckToggleClickListener(OptionsDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void onClick(View v) {
		if (owner.checked) {
			owner.checked = false;
			owner.checkIcon.setImageResource(DrawableRes.g);
		} else {
			owner.checked = true;
			owner.checkIcon.setImageResource(DrawableRes.h);
		}
	}
}

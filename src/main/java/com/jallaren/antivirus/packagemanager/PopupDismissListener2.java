/*
 * When the item popup closes, this resets the expand icon in activity.selectedView to
 * package_expand_icon. It relies on selectedView still pointing at the row the popup was opened
 * for.
 */
package com.jallaren.antivirus.packagemanager;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nqmobile.antivirus20.retail.R;

class PopupDismissListener2 implements PopupWindow.OnDismissListener {

	final PackageSDActivity activity;

	PopupDismissListener2(PackageSDActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		((ImageView) activity.selectedView.findViewById(R.id.expand_icon))
				.setImageResource(R.drawable.package_expand_icon);
	}

};

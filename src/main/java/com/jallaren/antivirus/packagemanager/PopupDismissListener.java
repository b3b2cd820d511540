/*
 * When a popup closes, resets the expand icon found in the activity's anchorView to the expand
 * image, undoing the back image that ExpandClickListener3 sets on click.
 */
package com.jallaren.antivirus.packagemanager;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nqmobile.antivirus20.retail.R;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final PackageInstalledActivity activity;

	PopupDismissListener(PackageInstalledActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		((ImageView) activity.anchorView.findViewById(R.id.expand_icon))
				.setImageResource(R.drawable.package_expand_icon);
	}
}

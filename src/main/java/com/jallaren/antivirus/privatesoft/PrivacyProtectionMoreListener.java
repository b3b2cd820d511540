/*
 * Opens PrivacyProtection's feedback popup from its more button, setting the pressed drawable
 * first; PrivacyProtection.onDismiss puts the normal drawable back when the popup closes.
 */
package com.jallaren.antivirus.privatesoft;

import android.view.View;

import com.jallaren.antivirus.settings.PopupHelper;
import com.nqmobile.antivirus20.retail.R;

class PrivacyProtectionMoreListener implements View.OnClickListener {
	final PrivacyProtection protection;
	PrivacyProtectionMoreListener(PrivacyProtection protection) {
		this.protection = protection;
	}

	@Override
	public void onClick(View paramView) {
		protection.moreButton.setBackgroundDrawable(protection
				.getResources()
				.getDrawable(R.drawable.custom_settings_menu_pressed));
		PopupHelper.showListPopup(protection, protection.menuItems,
				protection.menuItemClickListener,
				protection.moreButton, protection);
	}
}

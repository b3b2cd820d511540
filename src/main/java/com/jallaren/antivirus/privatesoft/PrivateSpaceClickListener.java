/*
 * Opens the private space from PrivacyProtection. If the package com.jallaren.ps is installed, it
 * starts FirstDialogActivity; otherwise it starts PrivacyMemberIntroduce, and both intents carry
 * the same secretbox extra. After either start, it logs the click and passes a fixed message code
 * to ActivityHolder.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.FirstDialogActivity;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.privacyspace.PrivacyMemberIntroduce;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.util.FileSizeFormatter;

class PrivateSpaceClickListener implements View.OnClickListener {
	final PrivacyProtection protection;
	PrivateSpaceClickListener(PrivacyProtection protection1) {
		this.protection = protection1;
	}

	@Override
	public void onClick(View view) {
		// A null result means the package is not installed; the same test helps decide the row's
		// visibility in PrivacyProtection.onResume.
		if (FileSizeFormatter.findInstalledPackage(protection,
				"com.jallaren.ps") != null) {
			Intent intent = new Intent(protection, FirstDialogActivity.class);
			intent.putExtra("secretbox", "secretbox");
			protection.startActivity(intent);
		} else {
			Intent intent = new Intent(protection,
					PrivacyMemberIntroduce.class);
			intent.putExtra("secretbox", "secretbox");
			protection.startActivity(intent);
		}
		LogUtil.log(LogEvents.PRIVATE_SPACE_CLICK);
		ActivityHolder.showMessage(protection, "1304");
	}
}

/*
 * Guide link in the unknown-sources dialog: cancels that dialog and opens the privacy member
 * introduction's settings page.
 */
package com.jallaren.antivirus.softupdate;

import android.view.View;

import com.jallaren.antivirus.privacyspace.PrivacyMemberIntroduce;

class PrivacyMemberGuideClickListener implements View.OnClickListener {
	final SoftwareUpdateDownloader downloader;

	PrivacyMemberGuideClickListener(SoftwareUpdateDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void onClick(View v) {
		// cancel rather than dismiss also fires any cancel listener set on that dialog.
		downloader.unknownSourcesDialog.cancel();
		PrivacyMemberIntroduce.switchToSettingPage2(downloader);
	}
}

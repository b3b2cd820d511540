/*
 * Opens a web page about the shown virus in whatever app handles ACTION_VIEW, building the address
 * from a URL template.
 */
package com.jallaren.antivirus.scan;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;

class ScanVirusDetailLinkListener implements View.OnClickListener {
	final ScanVirusDetail detail;

	ScanVirusDetailLinkListener(ScanVirusDetail detail) {
		this.detail = detail;
	}

	public void onClick(View v) {
		String sURL = null;

		// The WAP template is used when VirusNotifier.isEnabled() is true, the regular one
		// otherwise. Both receive the virus name and then the stored channel id as format
		// arguments, in that order.
		if (VirusNotifier.isEnabled()) {
			sURL = String.format(AppConstants2.virusInfoWapUrl, detail.virusName,
					PrefsAccessor.getString(detail, MainPref.chanelid));
		} else {
			sURL = String.format(AppConstants2.virusInfoUrl, detail.virusName,
					PrefsAccessor.getString(detail, MainPref.chanelid));
		}

		detail.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sURL)));
	}
}

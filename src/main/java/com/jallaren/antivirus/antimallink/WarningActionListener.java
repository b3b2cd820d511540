/*
 * Click handler that reports the warned URL through MalLinkChecker, toasts any non-empty reply,
 * then opens the URL anyway.
 */
package com.jallaren.antivirus.antimallink;

import android.view.View;
import android.widget.Toast;

class WarningActionListener implements View.OnClickListener {
	
	final WarningActivity activity;
	
	WarningActionListener(WarningActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		MalLinkChecker checker = new MalLinkChecker(activity);
		try {
			String tip = checker.reportUrl(activity.url);
			if (tip != null && tip.length() > 0) {
				Toast.makeText(activity.getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached even when reportUrl throws, so the page still opens.
		activity.openUrl();
	}
}

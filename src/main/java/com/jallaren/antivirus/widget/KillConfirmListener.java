/*
 * Positive button of CurrentNetApp's kill confirmation: re-reads the checked apps, records their
 * count and starts the kill.
 */
package com.jallaren.antivirus.widget;

import android.content.DialogInterface;
import android.widget.Toast;

import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

class KillConfirmListener implements DialogInterface.OnClickListener {
	final CurrentNetApp app;

	KillConfirmListener(CurrentNetApp curNetApp) {
		app = curNetApp;
	}

	public void onClick(DialogInterface dialog, int whichBtn) {
		ArrayList list = app.adapter.getCheckedApps();

		// A null selection ends silently, unlike an empty one, which shows a toast.
		if (list == null)
			return;

		if (list.size() > 0) {
			// Set before the task starts so onKillResult can report it.
			app.killCount = list.size();
			app.startKillTask(list);
		} else {
			Toast.makeText(app.getApplicationContext(), R.string.select_app_tokill, Toast.LENGTH_SHORT)
					.show();
			return;
		}
	}
}

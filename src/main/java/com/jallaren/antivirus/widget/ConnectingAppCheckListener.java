/*
 * Persists one app's checkbox change. Checking stores an empty setting for the package through
 * currentNetApp, and unchecking stores a setting. Either way, the item's selected flag follows the
 * box.
 */
package com.jallaren.antivirus.widget;

import android.widget.CompoundButton;

import com.jallaren.antivirus.settings.ProcessItem;

class ConnectingAppCheckListener implements
CompoundButton.OnCheckedChangeListener {
		final ProcessItem app;
		final ConnectingAppAdapter adapter;
		ConnectingAppCheckListener(ConnectingAppAdapter adapter,ProcessItem app) {
			this.adapter=adapter;
			
			this.app = app;
		}

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				this.adapter.currentNetApp.saveSettingBlank(app.packageName);
			} else {
				this.adapter.currentNetApp.saveSetting(app.packageName);
			}

			app.setSelected(isChecked);
		}

	}

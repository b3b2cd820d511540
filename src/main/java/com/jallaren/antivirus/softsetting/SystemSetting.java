/*
 * Shows system options from an XML preference screen kept in the shared preferences file named
 * default, and reacts to two of them. onPreferenceChange holds back turning auto-start protection
 * off until the user confirms in a dialog, while turning it on is accepted straight away. Changes
 * to the status bar option reach the listener registered in onResume, which shows or cancels the
 * traffic notification.
 */
package com.jallaren.antivirus.softsetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.MeterPref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.antivirus.services.NotificationHelper;
import com.nqmobile.antivirus20.retail.R;

public class SystemSetting extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {
	PreferenceStore settingsStore;
	private CheckBoxPreference autoStartPreference;
	private CheckBoxPreference statusBarPreference;
	boolean autoStartProtect;
	private boolean statusBarEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceManager preferenceManager = getPreferenceManager();
		// Set before addPreferencesFromResource so that the checkboxes read and write the default
		// file.
		preferenceManager.setSharedPreferencesName("default");
		
		getListView().setCacheColorHint(0);
		getListView().setBackgroundColor(getResources().getColor(R.color.nq_color_white));
		addPreferencesFromResource(R.xml.system_setting_preferences);
		settingsStore = PrefsManager.getInstance(this).defaultPrefs;
		statusBarPreference = (CheckBoxPreference) findPreference("status_bar");
		autoStartPreference = (CheckBoxPreference) findPreference("auto_start_protect");
		autoStartProtect = settingsStore.getBoolean(MeterPref.auto_start_protect, Boolean.valueOf(true));
		// Writes the read value back, so the key is stored as true when it was absent.
		settingsStore.putBoolean(MeterPref.auto_start_protect, Boolean.valueOf(autoStartProtect));
		autoStartPreference.setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(final Preference preference, final Object o) {
		// Only an uncheck opens a dialog; a check returns true and is accepted.
		autoStartProtect = ((Boolean) o).booleanValue();
		if (autoStartProtect == false) {
			try {
				AlertDialog.Builder dialog = DialogUtil.createBuilder(this);
				dialog.setTitle(getString(R.string.app_name));
				dialog.setCancelable(true);
				dialog.setMessage(getString(R.string.system_setting_auto_off));
				dialog.setPositiveButton(getString(R.string.label_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						autoStartProtect = false;
						settingsStore.putBoolean(MeterPref.auto_start_protect, Boolean.valueOf(autoStartProtect));
						((CheckBoxPreference) preference).setChecked(autoStartProtect);
					}
				});

				dialog.setNegativeButton(getString(R.string.label_no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						return;
					}
				});

				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						return;
					}
				});
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Is false here, which rejects the change and leaves the box checked while the dialog
			// is open. Yes then stores false and unchecks the box by hand, while No or cancel
			// keeps it on. False is also returned when the dialog fails to show, so the box keeps
			// its old state.
			return autoStartProtect;
		}
		return true;
	}

	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Ignores keys with no preference on this screen. Only the status bar option acts, reading its
	 * value from settingsStore with false as the default.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Preference pref = findPreference(key);
		if (pref == null)
			return;
		if (pref == statusBarPreference) {
			statusBarEnabled = settingsStore.getBoolean(MeterPref.status_bar, Boolean.valueOf(false));
			if (statusBarEnabled) {
				// When on, posts the traffic notification with the app's notification title and an
				// intent that opens SlidePanel.
				TrafficNotifier.setTrafficIntentAndNotify(this, new Intent(this, SlidePanel.class), AppSettings.getNotificationTitle(this), false);
			} else {
				// When off, cancels the notification with id 2.
				NotificationHelper.cancelNotification(this, 2);
			}
		}
	}
}

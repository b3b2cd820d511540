/*
 * Presents the security settings as a list and flips each stored flag when its row is tapped.
 * onItemClick routes a tap, by the tapped view's id, either to a toggle method or to a choice
 * dialog built in onCreateDialog. Each toggle updates its field, writes a store, then calls
 * notifyDataSetChanged so the adapter redraws. Monitor state goes to the main prefs and the meter
 * store and is sent to MainService. Virus-database flags go to the settings store. Membership is
 * re-read in onResume and decides whether automatic updates may be turned on.
 */
package com.jallaren.antivirus.softsetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.MeterPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

public class SoftsecuritySetting extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	BaseAdapter adapter = null;
	boolean isMember = false;
	boolean virusDbAutoUpdate;
	boolean monitorEnabled;
	boolean updateSuccessNotify;
	PreferenceStore settingsStore;
	PreferenceStore virusDbSettings;

	/**
	 * Turning monitoring off needs confirmation: when it is on, OK calls toggleMonitor and Cancel
	 * leaves it on. When it is off, it is switched on at once with no dialog.
	 */
	final void checkPayment() {
		if (monitorEnabled) {
			// Redraws rows from the unchanged field before the dialog opens, so the row keeps
			// showing the current state until the user confirms.
			adapter.notifyDataSetChanged();
			AlertDialog.Builder dialog = DialogUtil.createBuilder(this);
			dialog.setTitle(R.string.worm_tip);
			dialog.setMessage(R.string.text_close_monitor_protection);
			dialog.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					toggleMonitor();
				}
			});
			dialog.setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			dialog.create().show();
		} else {
			toggleMonitor();
		}
	}

	@SuppressWarnings("unckecked")
	final void toggleMonitor() {
		// Writes the flipped value under MainPref.IsRunMonitor. The MeterPref copy records the
		// value read back, which is the one just written.
		monitorEnabled = !monitorEnabled;
		PrefsAccessor.putBoolean(this, MainPref.IsRunMonitor, monitorEnabled);
		settingsStore.putBoolean(MeterPref.real_time_protection, Boolean.valueOf(PrefsAccessor.getBoolean(this, MainPref.IsRunMonitor)));
		adapter.notifyDataSetChanged();
		// Asks MainService to apply the change. MonitorCommand is 2 when monitoring is now off and
		// 1 when it is now on; for example, a true field flips to false, false is stored and 2 is
		// sent.
		Intent i = MainService.createCommandIntent(this, 5);
		i.putExtra("MonitorCommand", !monitorEnabled ? 2 : 1);
		startService(i);
	}

	/**
	 * Three cases. A non-member trying to enable updates only sees the membership guide, and
	 * nothing is stored. Disabling is allowed for anyone. Enabling is stored only for members.
	 */
	final void toggleVirusDbAutoUpdate() {
		if (isMember == false && virusDbAutoUpdate == false) {
			AlertDialog.Builder dialog = DialogUtil.createBuilder(this);
			dialog.setTitle(getString(R.string.title_warm_reminder));
			dialog.setMessage(getString(R.string.setting_financial_security_protection_guidetomember_desc));
			dialog.setPositiveButton(getString(R.string.label_view_detail), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// View detail opens the help screen and passes the Setting class name as the
					// class extra.
					Intent helpactivity = new Intent(SoftsecuritySetting.this, com.jallaren.ps.ui.HelpActivity.class);
					helpactivity.putExtra("class", com.jallaren.ps.ui.Setting.class.getName());
					startActivity(helpactivity);
				}
			});
			dialog.setNegativeButton(getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
				}
			});
			dialog.show();
		} else if (virusDbAutoUpdate == true) {
			virusDbAutoUpdate = !virusDbAutoUpdate;
			virusDbSettings.putBoolean(ProtectionPref.auto_update_virusdb_status, Boolean.valueOf(virusDbAutoUpdate));
		} else if (virusDbAutoUpdate == false && isMember == true) {
			virusDbAutoUpdate = !virusDbAutoUpdate;
			virusDbSettings.putBoolean(ProtectionPref.auto_update_virusdb_status, Boolean.valueOf(virusDbAutoUpdate));
		}
		adapter.notifyDataSetChanged();
	}

	final void toggleUpdateSuccessNotify() {
		updateSuccessNotify = !updateSuccessNotify;
		virusDbSettings.putBoolean(ProtectionPref.auto_update_virusdb_success_notify, Boolean.valueOf(updateSuccessNotify));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because requesting a window feature after content is
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.antivirus_main_setting);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		((TextView)findViewById(R.id.activity_name)).setText(R.string.soft_setting_security);

		// Two stores: defaultPrefs backs the monitor and regular-scan values, and settingPrefs
		// backs the virus-database update values.
		settingsStore = PrefsManager.getInstance(this).defaultPrefs;
		virusDbSettings = PrefsManager.getInstance(this).settingPrefs;

		adapter = new SettingsAdapter(this, this);
		listView = ((ListView)findViewById(R.id.antivirus_listview));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Dialog ids are string resource ids. showDialog creates each dialog once and reuses it, so
	 * the preselected row comes from the stored value only on the first show.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case R.string.regular_scans_title: {
			String[] entries = getResources().getStringArray(R.array.regular_scans);
			String[] values = getResources().getStringArray(R.array.regular_scans_value);
			String currentValue = settingsStore.getString(MeterPref.regular_scans, "7");
			// Falls back to the first entry when the stored value (default "7") matches none of
			// the values. The search stops at the first match.
			int selectedIndex = 0;
			for (int i = 0; i < values.length; ++i) {
				if (values[i].equals(currentValue)) {
					selectedIndex = i;
					break;
				}
			}

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(R.string.regular_scans_title);
			// The only button is labelled cancel and just dismisses the dialog. Picking a row goes
			// to RegularScanChoiceListener, which is given the values array to map the chosen
			// index to a value.
			dialogBuilder.setPositiveButton(R.string.label_cancel, null);
			dialogBuilder.setSingleChoiceItems(entries, selectedIndex, new RegularScanChoiceListener(this, values));
			dialog = dialogBuilder.create();
		} break;

		case R.string.auto_update_virusdb_only_wifi_title: {
			String[] entries = getResources().getStringArray(R.array.auto_update_virusdb_period);
			int[] values = getResources().getIntArray(R.array.auto_update_virusdb_period_value);
			// Same lookup as above, but it compares ints and defaults to 0 when nothing is stored.
			int currentValue = this.virusDbSettings.getInt(ProtectionPref.auto_update_virusdb_only_wifi, 0);
			int selectedIndex = 0;
			for (int i = 0; i < values.length; ++i) {
				if (values[i] == currentValue) {
					selectedIndex = i;
					break;
				}
			}

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(R.string.auto_update_virusdb_only_wifi_title);
			dialogBuilder.setPositiveButton(R.string.label_cancel, null);
			dialogBuilder.setSingleChoiceItems(entries, selectedIndex, new VirusDbUpdateChoiceListener(this, values));
			dialog = dialogBuilder.create();
		} break;
		}
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, final long id) {
		// Routes by the tapped row view's id, compared against string resource ids, so rows must
		// carry those ids for a tap to act. Unmatched ids do nothing.
		switch (view.getId()) {
		case R.string.security_report_time_Monitoring_off:
			checkPayment();
			break;

		case R.string.updatevirus_tip:
			toggleVirusDbAutoUpdate();
			break;

		case R.string.auto_update_virusdb_success_note:
			// Rows that depend on automatic updates act only while those updates are on; otherwise
			// taps on them are ignored.
			if (virusDbAutoUpdate) {
				toggleUpdateSuccessNotify();
			}
			break;

		case R.string.auto_update_virusdb_only_wifi_title:
			if (virusDbAutoUpdate) {
				showDialog(R.string.auto_update_virusdb_only_wifi_title);
			}
			break;

		case R.string.regular_scans_title:
			showDialog(R.string.regular_scans_title);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume so that a membership change made elsewhere takes effect in
		// toggleVirusDbAutoUpdate; the rows are then redrawn.
		isMember = MembershipUtil.isMember(this);
		adapter.notifyDataSetChanged();
	}
}

/*
 * Settings screen for the anti-loss feature, with four rows that toggle protection, edit the
 * security number, edit the SIM-change SMS text and toggle strengthened uninstall protection.
 * antilostPrefs holds the running flag and related settings, and settingPrefs holds the
 * uninstall-protection flag. The adapter is refreshed after changes and on resume. When
 * is_exit_setting is true, which is its default, each action opens the password screen with a type
 * code instead of taking effect directly.
 */
package com.jallaren.antivirus.softsetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.antilost.base.AntiLostState;
import com.jallaren.antivirus.antilost.ui.AntiLostEditSMSContent;
import com.jallaren.antivirus.antilost.ui.AntiLostMain;
import com.jallaren.antivirus.antilost.ui.AntiLostPassword;
import com.jallaren.antivirus.antilost.ui.AntiLostSetSecurityNum;
import com.jallaren.antivirus.antilost.ui.AntiLostSignup;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.antivirus.services.NotificationHelper;
import com.nqmobile.antivirus20.retail.R;

public class AntiLostSetting extends Activity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private AntiLostSettingAdapter adapter;

	/**
	 * Row labels in the order that onItemClick positions 0 to 3 handle.
	 */
	final int[] menuTextIds = { R.string.text_antilost_mobile_protect,
			R.string.label_antilost_securitynum,
			R.string.label_antilost_changesim_smscontent,
			R.string.uninstall_protect_strengthen, };

	/**
	 * If is_exit_setting is true, the password screen opens with type 3. Otherwise the security
	 * number editor opens directly with type 23.
	 */
	private void openSecurityNumOrPassword() {
		boolean isEnterSettingPassword = PrefsManager
				.getInstance(this).antilostPrefs.getBoolean(AppStatePref.is_exit_setting, true);
		if (isEnterSettingPassword) {
			Intent intent = new Intent(this, AntiLostPassword.class);
			intent.putExtra("type", 3);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, AntiLostSetSecurityNum.class);
			intent.putExtra("type", 23);
			startActivity(intent);
		}
	}

	/**
	 * Opens the first missing setup step: signup if there is no user, then the security number,
	 * then the SMS message name. If all are present and a password is required, it opens the
	 * password screen with type 8. Only when nothing is missing and no password is needed does it
	 * set running and changesim_sendsms, post notice id 1, send command 32 and return true. Every
	 * other path returns false.
	 */
	private boolean enableAntiLost(Context context) {
		PreferenceStore antilostPrefs = PrefsManager
				.getInstance(context).antilostPrefs;
		String securityNum = antilostPrefs
				.getStringValue(AppStatePref.securitynum);
		String messageName = antilostPrefs
				.getString(AppStatePref.antilost_message_name);
		boolean opened = false;
		if (MembershipUtil.isUserEmpty(this)) {
			Intent intent = new Intent(context, AntiLostSignup.class);
			intent.putExtra("type", 23);
			context.startActivity(intent);
		} else if (TextUtils.isEmpty(securityNum)) {
			Intent intent = new Intent(context, AntiLostSetSecurityNum.class);
			intent.putExtra("type", 23);
			context.startActivity(intent);
		} else if (messageName == null || messageName.length() < 1) {
			Intent intent = new Intent(context, AntiLostEditSMSContent.class);
			intent.putExtra("type", 22);
			context.startActivity(intent);
		} else {
			boolean isEnterSettingPassword = antilostPrefs
					.getBoolean(AppStatePref.is_exit_setting, true);
			if (isEnterSettingPassword) {
				Intent intent = new Intent(this, AntiLostPassword.class);
				intent.putExtra("type", 8);
				startActivity(intent);
			} else {
				NotificationHelper.showNotification(context, R.drawable.icon_notification_normal,
						context.getResources().getString(R.string.text_antilost_open_done), 1);
				antilostPrefs.putBoolean(AppStatePref.running, true);
				antilostPrefs.putBoolean(AppStatePref.changesim_sendsms, true);
				context.startService(MainService.createCommandIntent(context, 32));
				opened = true;
			}
		}
		return opened;
	}

	/**
	 * Uses the same password gate as the security number row: type 6 opens the password screen, or
	 * type 7 opens the editor directly.
	 */
	private void openSmsContentEditor() {
		boolean isEnterSettingPwd = PrefsManager.getInstance(this).antilostPrefs
				.getBoolean(AppStatePref.is_exit_setting, true);
		if (isEnterSettingPwd) {
			Intent intent = new Intent(this, AntiLostPassword.class);
			intent.putExtra("type", 6);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, AntiLostEditSMSContent.class);
			intent.putExtra("type", 7);
			startActivity(intent);
		}
	}

	/**
	 * Turning on sets AntiLostState.mode to 7 and logs only when enableAntiLost reports success.
	 * Turning off asks for the password with type 9 when required. Otherwise it also clears the
	 * strengthened uninstall flag, since toggleUninstallProtect acts only while protection runs.
	 * It then clears running and changesim_sendsms and sends command 33.
	 */
	final void toggleAntiLost() {
		PreferenceStore antilostPrefs = PrefsManager
				.getInstance(this).antilostPrefs;
		boolean antilostRunning = antilostPrefs.getBoolean(AppStatePref.running, false);

		PreferenceStore globalPrefs = PrefsManager
				.getInstance(this).settingPrefs;
		if (!antilostRunning) {
			AntiLostState.mode = 7;
			boolean isOpened = enableAntiLost(this);
			if (isOpened) {
				// Log code 11 is written on enable and 12 on disable, in the file log under
				// getFilesDir.
				LogWriter.write(11, "", getFilesDir().getPath());
				LogUtil.log(LogEvents.ANTILOST_ENABLED);
				adapter.notifyDataSetChanged();
			} 
		} else {
			boolean isEnterSettingPwd = antilostPrefs.getBoolean(AppStatePref.is_exit_setting,
					true);
			if (isEnterSettingPwd) {
				Intent intent = new Intent(this, AntiLostPassword.class);
				intent.putExtra("type", 9);
				startActivity(intent);
			} else {
				globalPrefs.putBoolean(ProtectionPref.isuninstallprotectstrengthenon,
								false);
				antilostPrefs.putBoolean(AppStatePref.running, false);
				antilostPrefs
						.putBoolean(AppStatePref.changesim_sendsms, false);
				startService(MainService.createCommandIntent(this, 33));
				LogWriter.write(12, "", getFilesDir().getPath());
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Does nothing while protection is off. When protection is on, it asks for the password with
	 * type 10 if required, and otherwise flips isuninstallprotectstrengthenon and refreshes the
	 * list.
	 */
	final void toggleUninstallProtect() {
		PreferenceStore globalPrefs = PrefsManager
				.getInstance(this).settingPrefs;
		boolean isUninstallProtectStrengthen = globalPrefs.getBoolean(
				ProtectionPref.isuninstallprotectstrengthenon, false);
		PreferenceStore antilostPrefs = PrefsManager
				.getInstance(this).antilostPrefs;
		boolean antilostRunning = antilostPrefs.getBoolean(AppStatePref.running, false);
		if (antilostRunning) {
			boolean isEnterSettingPwd = antilostPrefs.getBoolean(AppStatePref.is_exit_setting,
					true);
			if (isEnterSettingPwd) {
				Intent intent = new Intent(this, AntiLostPassword.class);
				intent.putExtra("type", 10);
				startActivity(intent);
			} else {
				if (isUninstallProtectStrengthen) {
					globalPrefs.putBoolean(
							ProtectionPref.isuninstallprotectstrengthenon,
							false);
					adapter.notifyDataSetChanged();
				} else {
					globalPrefs.putBoolean(
							ProtectionPref.isuninstallprotectstrengthenon,
							true);

				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.antivirus_main_setting);
		((TextView) findViewById(R.id.activity_name)).setText(R.string.soft_setting_lost);

		listView = (ListView) findViewById(R.id.antivirus_listview);
		adapter = new AntiLostSettingAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listView = null;
		adapter = null;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		PreferenceStore antilostPrefs = PrefsManager
				.getInstance(this).antilostPrefs;
		// Read once per click. Rows 1 and 2 are ignored while protection is off.
		boolean antilostOpened = antilostPrefs.getBoolean(AppStatePref.running, false);
		switch (position) {
		case 0: {
			toggleAntiLost();
		}
			break;
		case 1: {
			if (antilostOpened) {
				openSecurityNumOrPassword();
			}
		}
			break;
		case 2: {
			if (antilostOpened) {
				openSmsContentEditor();
			}
		}
			break;
		case 3: {
			toggleUninstallProtect();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * On Back, a lastAction of 2 returns to AntiLostMain, and 7 or any other value goes to
	 * AntiVirusSetting. lastAction is then reset to 0 and this activity finishes. super.onKeyDown
	 * still runs afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = null;
			if (AntiLostMain.lastAction == 7) {
				intent = new Intent(this, AntiVirusSetting.class);
			} else if (AntiLostMain.lastAction == 2) {
				intent = new Intent(this, AntiLostMain.class);
			} else {
				intent = new Intent(this, AntiVirusSetting.class);
			}

			AntiLostMain.lastAction = 0;
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on every return to the foreground so the rows show the current stored
		// preferences.
		adapter.notifyDataSetChanged();
	}
}

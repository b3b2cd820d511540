/*
 * Password gate for anti-theft and backup actions. The caller passes an integer "type" in the
 * intent and the user types the account password; once the password is accepted,
 * onPasswordAccepted performs the action tied to that type and closes the screen. verifyPassword
 * compares the input with the password stored in the contact preferences and accepts it at once on
 * a match; otherwise it hands the username and input to AccountService along with the handler. The
 * OK button stays disabled until at least six characters are typed. Cancel and the reset-password
 * link only close the screen, the link after opening a web page.
 */
package com.jallaren.antivirus.antilost.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.backup.BackupFacade;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.request.AccountService;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.BackupPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.antivirus.softsetting.AntiLostSetting;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.services.NotificationHelper;
import com.nqmobile.antivirus20.retail.R;

/**
 * Activity to enter user account password to authenticate and thus allow user
 * to change settings or perform other similar actions
 */
public class AntiLostPassword extends Activity implements TextWatcher {
	PreferenceStore settings;
	EditText passwordInput;
	/**
	 * Holds the intent's "type" extra, with a default of 0, and selects the branch in
	 * onPasswordAccepted. A value of 0, or any value not listed there, opens AntiLostMain.
	 */
	int passwordType;
	private View okButton;
	private TextView usernameView;
	private TextView titleView;
	private TextView forgetPasswordView;
	/**
	 * Only the value 1 switches the title to the log-off text, and only when a user name is
	 * stored.
	 */
	private int titleType;
	/**
	 * Built once with this activity and passed to each AccountService that verifyPassword creates.
	 */
	protected final Handler handler = new AntiLostPasswordHandler(
			AntiLostPassword.this);

	final void verifyPassword() {
		// A local match accepts the password without any request. A mismatch is not rejected here;
		// it is sent to the account service with code 3, the stored username and the typed text.
		String password = settings.getSecureString(BackupPref.password);
		String inputPassword = passwordInput.getText().toString();
		String username = settings.getString(BackupPref.user);

		AccountService service = new AccountService(this, handler);

		if (service != null && inputPassword.equals(password)) {
			onPasswordAccepted();
		} else if (service != null) {
			service.submit(3, username, inputPassword, "");
		}


		// Logged with 1 after every attempt, whether the password was accepted locally or sent on;
		// cancelPasswordEntry logs the same code with 2.
		LogUtil.log(LogUtil.code1528, 1);
		LogEvents.record(LogUtil.code1528, "1");
	}

	final void onPasswordAccepted() {
		PreferenceStore antilostPref = PrefsManager.getInstance(this).antilostPrefs;
		// Cleared before any branch runs, so every accepted password resets it; AntiLostMain sets
		// it true again when it resumes.
		antilostPref.putBoolean(AppStatePref.is_exit_setting, false);

		String tag = this.getIntent().getStringExtra("tag");

		// The "tag" extra is checked before passwordType, so a caller tagged AntiVirusSetting
		// reaches the settings screen whatever type it passed. The check ignores case and is false
		// when the extra is absent.
		if ("AntiVirusSetting".equalsIgnoreCase(tag)) {
			Intent intent = new Intent(this, AntiLostSetting.class);
			startActivity(intent);
		} else if (3 == this.passwordType) {
			Intent intent = new Intent(this, AntiLostSetSecurityNum.class);
			intent.putExtra("type", 7);
			startActivity(intent);
		} else if (6 == this.passwordType) {
			Intent intent = new Intent(this, AntiLostEditSMSContent.class);
			intent.putExtra("type", 7);
			startActivity(intent);
		} else if (8 == this.passwordType) {
			// Type 8 turns protection on: it shows the notification, sets the running and
			// SIM-change SMS flags to true, and sends service command 32.
			NotificationHelper.showNotification(this,
					R.drawable.icon_notification_normal, getResources().getString(R.string.text_antilost_open_done), 1);

			antilostPref.putBoolean(AppStatePref.running, true);
			antilostPref.putBoolean(AppStatePref.changesim_sendsms, true);
			startService(MainService
					.createCommandIntent(this, 32));
		} else if (9 == this.passwordType) {
			// Types 9 and 14 do the same work: they clear the strengthened uninstall protection,
			// clear both anti-theft flags, send command 33 and write log entry 12. Type 14 is the
			// value AntiLostMain sends when its button turns protection off.
			PreferenceStore settingPref = PrefsManager.getInstance(this).settingPrefs;
			settingPref.putBoolean(ProtectionPref.isuninstallprotectstrengthenon,
					false);
			antilostPref.putBoolean(AppStatePref.running, false);
			antilostPref.putBoolean(AppStatePref.changesim_sendsms, false);
			startService(MainService
					.createCommandIntent(this, 33));
			LogWriter.write(12, "", this.getFilesDir().getPath());
		} else if (14 == this.passwordType) {
			PreferenceStore settingPref = PrefsManager.getInstance(this).settingPrefs;
			settingPref.putBoolean(ProtectionPref.isuninstallprotectstrengthenon,
					false);
			antilostPref.putBoolean(AppStatePref.running, false);
			antilostPref.putBoolean(AppStatePref.changesim_sendsms, false);
			startService(MainService
					.createCommandIntent(this, 33));
			LogWriter.write(12, "", this.getFilesDir().getPath());
		} else if (10 == this.passwordType) {
			PreferenceStore settingPref = PrefsManager.getInstance(this).settingPrefs;
			// Type 10 flips the strengthened uninstall protection setting; for example, false or
			// unset becomes true.
			if (settingPref.getBoolean(ProtectionPref.isuninstallprotectstrengthenon, false)) {
				settingPref.putBoolean(ProtectionPref.isuninstallprotectstrengthenon, false);
			} else {
				settingPref.putBoolean(ProtectionPref.isuninstallprotectstrengthenon, true);
			}
		} else if (12 == this.passwordType) {
			// Type 12 logs the user off. It clears the user, resets the two contact counters to
			// "0", and stops protection like type 14 but without the log entry or the uninstall
			// setting. It then opens the slide panel.
			MembershipUtil.setUser(getApplicationContext(), "");
			PreferenceStore cPref = PrefsManager.getInstance(getApplicationContext()).contactPrefs;
			cPref.putString(BackupPref.contacts_network_num, "0");
			cPref.putString(BackupPref.contacts_backup_time, "0");
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.text_succ_logoff,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 100);
			toast.show();
			/*
			 * Stop Antilost
			 */
			antilostPref.putBoolean(AppStatePref.running, false);
			antilostPref.putBoolean(AppStatePref.changesim_sendsms, false);
			startService(MainService
					.createCommandIntent(this, 33));
			/*
			 * Change pages
			 */
			Intent it = new Intent(AntiLostPassword.this, SlidePanel.class);
			startActivity(it);
		} else if (1 == this.passwordType) {
			// Types 1 and 2 store the typed text as the secure backup password before stopping or
			// pausing backup.
			String password = passwordInput.getText().toString();
			PreferenceStore bPref = PrefsManager.getInstance(this).contactPrefs;
			bPref.putSecureString(BackupPref.password, password);
			BackupFacade.stopBackup(this);
		} else if (2 == this.passwordType) {
			String password = passwordInput.getText().toString();
			PreferenceStore bPref = PrefsManager.getInstance(this).contactPrefs;
			bPref.putSecureString(BackupPref.password, password);
			BackupFacade.pauseBackup(this);
		} else {
			// forward to details activity
			Intent intent = new Intent(this, AntiLostMain.class);
			startActivity(intent);
		}
		// Every branch ends here, so the screen never stays open after a password is accepted.
		finish();
	}

	/**
	 * Closes without acting and logs code1528 with 2.
	 */
	final void cancelPasswordEntry() {
		finish();

		LogUtil.log(LogUtil.code1528, 2);
		LogEvents.record(LogUtil.code1528, "2");
	}

	final void openResetPasswordPage() {
		// Closes this screen before opening the reset page in a browser through ACTION_VIEW, then
		// logs the forget-password event.
		finish();
		String url = "http://o.vendor.example";
		// judge if is Chinese.
		if (VirusNotifier.isEnabled()) {
			switch (0) {
				case 0:
					url = "https://www.vendor.example/uc/goResetPassAndroid.html?l=zh_cn";
					break;
				case 1:
					url = "http://vm.vendor-cn.example:4080/uc/goResetPassAndroid.html?l=zh_cn";
					break;
				case 2:
					url = "http://www.vendor.example/uc/goResetPassAndroid.html?l=zh_cn";
					break;
			}
		} else {
			switch (0) {
				case 0:
					url = "https://www.vendor.example/uc/goResetPassAndroid.html?l=en_us";
					break;
				case 1:
					url = "http://vm.vendor-cn.example:4080/uc/goResetPassAndroid.html?l=en_us";
					break;
				case 2:
					url = "http://www.vendor.example/uc/goResetPassAndroid.html?l=en_us";
					break;
			}
		}
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(it);
		LogUtil.log(LogEvents.FORGET_PASSWORD);
		ActivityHolder.showMessage(this, LogEvents.FORGET_PASSWORD);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.antilost_password);
		Intent intent = getIntent();
		passwordType = intent.getIntExtra("type", 0);
		titleType = intent.getIntExtra("title", 0);
		usernameView = (TextView) findViewById(R.id.current_username);
		titleView = (TextView) findViewById(R.id.current_title);
		forgetPasswordView = (TextView) findViewById(R.id.forget_psw);
		settings = PrefsManager.getInstance(this).contactPrefs;
		String userName = settings.getString(BackupPref.user);
		// With no stored user, the name is blanked and the title keeps the text from the layout.
		if (!TextUtils.isEmpty(userName)) {
			usernameView.setText(userName);
			if (titleType == 1) {
				titleView.setText(R.string.text_logoff);
			} else {
				titleView.setText(R.string.signed_as);
			}
		} else {
			usernameView.setText("");
		}
		passwordInput = (EditText) findViewById(R.id.antilost_password_pwd);
		// The activity watches its own input field so onTextChanged can enable OK.
		passwordInput.addTextChangedListener(this);
		// Font setting
		Typeface tType = Typeface.SANS_SERIF;
		passwordInput.setTypeface(tType);

		okButton = findViewById(R.id.antilost_password_ok);
		okButton.setOnClickListener(new AntiLostPasswordOkListener(
				AntiLostPassword.this));

		findViewById(R.id.antilost_password_cancel)
				.setOnClickListener(new AntiLostPasswordCancelListener(
						AntiLostPassword.this));

		// Starts disabled because the field is empty; onTextChanged enables it once six characters
		// are typed.
		okButton.setEnabled(false);

		LogUtil.log(LogUtil.code1527);
		LogEvents.record(LogUtil.code1527);

		// Underlines the forgot-password text so it reads as a link.
		forgetPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgetPasswordView.getPaint().setAntiAlias(true);
		forgetPasswordView
				.setOnClickListener(new AntiLostPasswordResetListener(
						AntiLostPassword.this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		passwordInput = null;
		okButton = null;
	}

	// ---------------------------------------[ TextWatcher Methods ]--------------
	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Reads the field itself rather than s. For example, 5 characters keep OK disabled, 6 enable
	 * it, and deleting back to 5 disables it again.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String pin = passwordInput.getText().toString();
		if (TextUtils.isEmpty(pin) || pin.length() < 6) {
			okButton.setEnabled(false);
		} else {
			okButton.setEnabled(true);
		}
	}
}

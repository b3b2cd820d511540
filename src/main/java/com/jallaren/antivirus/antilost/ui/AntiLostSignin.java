/*
 * Signs the user in to an online account from the anti-loss and contact-backup flows, then routes
 * onward by AntiLostState.mode and the "type" extra. Text edits enable the login button once both
 * fields are non-empty. login validates the input, locks the orientation, shows a blocking
 * progress dialog and submits through AccountService, which reports back on loginHandler. Failures
 * come back through showLoginError or showLoginFailDialog; both dismiss the progress dialog and
 * cancel the pending request first. Static helpers fetch backup info over HTTP and store a parsed
 * backup state in the contacts preferences.
 */
package com.jallaren.antivirus.antilost.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.validation.AccountValidator;
import com.jallaren.android.http.HttpRequest;
import com.jallaren.antivirus.ScheduleTaskManager;
import com.jallaren.antivirus.antilost.base.AntiLostState;
import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.common.BlockingProgressDialog;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.request.AccountService;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.BackupPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.softsetting.AntiLostSetting;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.antivirus.services.NotificationHelper;
import com.nqmobile.antivirus20.retail.R;

import java.util.Calendar;

public class AntiLostSignin extends Activity implements TextWatcher {
	private Button cancelButton, loginButton;
	private AlertDialog errorDialog = null;
	private TextView warningText;
	Context appContext;
	EditText passwordEdit, accountEdit;
	protected BlockingProgressDialog progressDialog = null;
	/**
	 * One handler, created with the activity, is shared by the AccountService and the progress
	 * dialog, so both report to this screen.
	 */
	protected final Handler loginHandler = new SigninHandler(this);
	AccountService loginHelper;
	/**
	 * The "type" extra, 0 when it is absent. It selects labels in onCreate and the destination in
	 * goNextScreen and onBackPressed.
	 */
	int loginType;

	/**
	 * Holds the orientation requested before lockOrientation ran; it stays unspecified until the
	 * first login attempt.
	 */
	private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	final void goNextScreen() {
		Intent i;

		// Mode is checked before loginType, so modes 13, 18 and 19 win over any type. Types 15 and
		// 16 start nothing and only finish, which returns to whichever screen opened this one.
		if ((AntiLostState.mode == 13)
				|| (AntiLostState.mode == 18)
				|| (AntiLostState.mode == 19)) {
			i = new Intent(AntiLostSignin.this, SlidePanel.class);
			i.putExtra("SlidePanelIndex", 0);
			startActivity(i);
		} else if (AntiLostState.mode == 7) {
			i = new Intent(AntiLostSignin.this, AntiLostSetting.class);
			startActivity(i);
		} else if (loginType == 20) {
			i = new Intent(AntiLostSignin.this, SlidePanel.class);
			i.putExtra("SlidePanelIndex", 1);
			startActivity(i);
		} else if(loginType == 21){
			i = new Intent(AntiLostSignin.this, SlidePanel.class);
			i.putExtra("SlidePanelIndex", 0);
			startActivity(i);
		} else if (loginType == 16 || loginType == 15) {

		} else {
			i = new Intent(AntiLostSignin.this, AntiLostMain.class);
			startActivity(i);
		}
		finish();
	}

	public static void requestAccountInfo(Context context,
			Handler dataExceptionHandler,
			String authString) {
		// The auth string is appended to the base URL as it stands. Any exception from the request
		// is printed and swallowed, so the caller gets no error from here.
		HttpRequest req = new HttpRequest(context,
				new SigninCallback(dataExceptionHandler,
						context));
		String url = AppConstants2.backUpInfoUrl + authString;
		try {
			req.getText(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void saveBackupState(Context ctx,
			String state) {
		PreferenceStore contactsPrefs = PrefsManager.getInstance(ctx).contactPrefs;
		// The codes "-1", "-2" and "-3", and any text lacking '#' or 'T', all reset the count and
		// the time to "0".
		if (state.equals("-1") || state.equals("-2") || state.equals("-3")) {
			contactsPrefs.setString(BackupPref.contacts_network_num, "0");
			contactsPrefs.setString(BackupPref.contacts_backup_time, "0");
		} else if (TextUtils.isEmpty(state) || !state.contains("#")
				|| !state.contains("T")) {
			contactsPrefs.setString(BackupPref.contacts_network_num, "0");
			contactsPrefs.setString(BackupPref.contacts_backup_time, "0");
		} else {
			// The count is the text between the first and second '#', and the time is everything
			// before the first 'T'. For "XT9#35#", the time is "X" and the count is "35". The -1
			// limit keeps a trailing empty field, so a state that ends in its only '#' gives an
			// empty count rather than an index error.
			String number = state.split("#", -1)[1];
			String time = state.split("T")[0];
			contactsPrefs.setString(BackupPref.contacts_network_num, number);
			contactsPrefs.setString(BackupPref.contacts_backup_time, time);
			contactsPrefs.setBoolean(BackupPref.contactChanged, false);
			Calendar cal = Calendar.getInstance();
			// Seven days is 7*24*60*60*1000 = 604,800,000 ms. That is small enough for int
			// arithmetic before it is added to the long current time.
			long nextTime = cal.getTimeInMillis() + 7 * 24 * 60 * 60 * 1000;
			contactsPrefs.setLong(BackupPref.next_remind_time, nextTime);
			// Rescheduling happens only after the new remind time is saved.
			ScheduleTaskManager.getInstance(ctx).reschedule(9);

		}

	}

	final void openResetPassword() {
		// The screen finishes before the page opens, so pressing back in the browser does not
		// return to this sign-in screen.
		this.finish();
		String zh1Url = "https://www.vendor.example/uc/goResetPassAndroid.html?l=zh_cn";
		String zh2Url = "http://vm.vendor-cn.example:4080/uc/goResetPassAndroid.html?l=zh_cn";
		String zh3Url = "http://www.vendor.example/uc/goResetPassAndroid.html?l=zh_cn";
		String enUrl = "http://o.vendor.example";
		// Picks the zh_cn or en_us page depending on VirusNotifier.isEnabled(). The
		// forget-password event is logged after the view intent is started.
		if (VirusNotifier.isEnabled()) {
			switch (0) {
				case 0:
					enUrl = zh1Url;
					break;
				case 1:
					enUrl = zh2Url;
					break;
				case 2:
					enUrl = zh3Url;
					break;
			}
		} else {
			zh1Url = "https://www.vendor.example/uc/goResetPassAndroid.html?l=en_us";
			zh2Url = "http://vm.vendor-cn.example:4080/uc/goResetPassAndroid.html?l=en_us";
			zh3Url = "http://www.vendor.example/uc/goResetPassAndroid.html?l=en_us";
			switch (0) {
				case 0:
					enUrl = zh1Url;
					break;
				case 1:
					enUrl = zh2Url;
					break;
				case 2:
					enUrl = zh3Url;
					break;
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(enUrl));
		startActivity(intent);
		LogUtil.log(LogEvents.FORGET_PASSWORD);
        ActivityHolder.showMessage(this, LogEvents.FORGET_PASSWORD);
	}

	/**
	 * Shows the done notification, marks anti-loss as running with change-SIM SMS on, then sends
	 * service command 32.
	 */
	final void enableAntiLost() {
		PreferenceStore antilostPrefs = PrefsManager.getInstance(this).antilostPrefs;
		NotificationHelper.showNotification(
                appContext, R.drawable.icon_notification_normal,
				appContext.getResources().getString(
						R.string.text_antilost_open_done),
						1);
		antilostPrefs.setBoolean(AppStatePref.running, true);
		antilostPrefs.setBoolean(AppStatePref.changesim_sendsms, true);
		Intent intent = MainService.createCommandIntent(appContext, 32);
		appContext.startService(intent);
	}

	/**
	 * Wrong credentials are reported inline in warningText, and the screen stays open for another
	 * try.
	 */
	final void showLoginError() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (loginHelper != null) {
			loginHelper.cancel();
		}
		warningText.setText(R.string.account_or_psw_error);
		warningText.setVisibility(View.VISIBLE);
	}

	final void showLoginFailDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (loginHelper != null) {
			loginHelper.cancel();
		}
		SigninDialogPositiveListener retryListener = new SigninDialogPositiveListener(this);
		SigninDialogNeutralListener cancelListener = new SigninDialogNeutralListener(this);
		String message = getResources().getString(R.string.SEND_RECEIVE_FAIL);
		// Any earlier error dialog is closed first, so errorDialog holds at most one. No dialog is
		// shown once the activity is finishing, because its window would be going away.
		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}
		if (!this.isFinishing()) {
			errorDialog = DialogUtil.showConfirmDialog(this,
					message,
					R.string.account_login,
					R.string.label_ok, 
					R.string.label_cancel, 
					retryListener,
					cancelListener);
		}
	}

	final void login() {
		// Invalid input leaves the warning that validateInput showed and sends nothing.
		if (validateInput() == false)
			return;
		if (loginHelper != null) {
			String accountname = accountEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString();
			String loginMsg = (String) getText(R.string.text_account_logining);
			// The progress dialog is created once and reused on later attempts.
			if (progressDialog == null) {
				progressDialog = BlockingProgressDialog.create(this,
						loginMsg,
						loginHandler);
			}
			// Orientation is locked before the request, so a rotation while it runs does not
			// recreate the activity under the dialog.
			lockOrientation();
			progressDialog.show();
			loginHelper.submit(
					3,
					accountname,
					password,
					"");
		}
	}

	/**
	 * Only an unspecified orientation is pinned: to portrait when width <= height, otherwise
	 * landscape, so 480x800 gives portrait. An explicit orientation is left alone.
	 */
	private void lockOrientation() {
		savedOrientation = getRequestedOrientation();
		if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if (metrics.widthPixels <= metrics.heightPixels) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	private void unlockOrientation() {
		// Restores unspecified only in the case where lockOrientation changed it. An explicit
		// orientation was never altered, so there is nothing to undo.
		if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			setRequestedOrientation(savedOrientation);
		}
	}

	final void cancelLogin() {
		if (loginHelper != null) {
			loginHelper.cancel();
		}
		unlockOrientation();
	}

	/**
	 * Checks run in order and stop at the first failure, which shows one warning and focuses its
	 * field with the cursor at the end. An empty account passes the format check. The password is
	 * measured untrimmed, so "abc12" (5 characters) fails while "abc 12" passes.
	 */
	private boolean validateInput() {
		boolean flag = false;
		warningText.setText("");
		warningText.setVisibility(View.GONE);
		String account = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		boolean type;
		boolean type1;
		type = AccountValidator.isEmail(account);
		type1 = AccountValidator.isPhoneNumber(account);
		if (!type && !type1 && !TextUtils.isEmpty(account)) {
			warningText.setVisibility(View.VISIBLE);
			warningText.setText(R.string.text_account_invalid);
			accountEdit.setFocusable(true);
			accountEdit.requestFocus();
			accountEdit.setSelection(accountEdit.getText().toString().length());
		} else if (6 > password.length()) {
			warningText.setVisibility(View.VISIBLE);
			warningText.setText(R.string.password_length_less_6);
			passwordEdit.setFocusable(true);
			passwordEdit.requestFocus();
			passwordEdit.setSelection(passwordEdit.getText().toString().length());
		} else
			flag = true;
		return flag;
	}


	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	/**
	 * Uses the same routing as goNextScreen, so back leads where a successful sign-in would.
	 */
	public void onBackPressed() {
		Intent intent;
		if ((AntiLostState.mode == 13)
				|| (AntiLostState.mode == 18)
				|| (AntiLostState.mode == 19)) {
			intent = new Intent(AntiLostSignin.this, SlidePanel.class);
			intent.putExtra("SlidePanelIndex", 0);
			startActivity(intent);
		} else if (AntiLostState.mode == 7) {
			intent = new Intent(AntiLostSignin.this, AntiLostSetting.class);
			startActivity(intent);
		} else if (loginType == 20) {
			intent = new Intent(AntiLostSignin.this, SlidePanel.class);
			intent.putExtra("SlidePanelIndex", 1);
			startActivity(intent);
		} else if(loginType == 21){
			intent = new Intent(AntiLostSignin.this, SlidePanel.class);
			intent.putExtra("SlidePanelIndex", 0);
			startActivity(intent);
		} else if (loginType == 16 || loginType == 15) {

		} else {
			intent = new Intent(AntiLostSignin.this, AntiLostMain.class);
			startActivity(intent);
		}
		finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.antilost_sign_in);
		appContext = this.getApplicationContext();
		TextView titleView = (TextView) this.findViewById(R.id.activity_name);
		titleView.setText(R.string.act_name_antilost);
		warningText = (TextView) findViewById(R.id.contacts_account_create_name_warning);
		passwordEdit = (EditText) findViewById(R.id.setpwd);
		accountEdit = (EditText) findViewById(R.id.setaccount);
		passwordEdit.addTextChangedListener(this);
		accountEdit.addTextChangedListener(this);
		accountEdit.setTypeface(Typeface.SANS_SERIF);
		passwordEdit.setTypeface(Typeface.SANS_SERIF);
		loginHelper = new AccountService(appContext,
				loginHandler);
		loginType = getIntent().getIntExtra("type", 0);
		cancelButton = (Button) findViewById(R.id.contact_account_login_cancel);
		cancelButton
				.setOnClickListener(new SigninClickListener(this));
		loginButton = (Button) findViewById(R.id.contact_account_login_ok);
		loginButton.setEnabled(false);
		loginButton
				.setOnClickListener(new SigninLogClickListener(this));

		// Types 11, 15, 16, 20 and 21 hide the step indicator and use plain OK and Cancel labels.
		if (loginType == 11 || loginType == 16 || loginType == 15
				|| loginType == 20 || loginType == 21) {
			LinearLayout layout = (LinearLayout) this.findViewById(R.id.step_linearlayout);
			layout.setVisibility(View.GONE);
			loginButton.setText(R.string.label_ok);

			cancelButton.setText(R.string.label_cancel);
		}
		if (loginType == 16 || loginType == 15 || loginType == 21) {
			titleView.setText(R.string.home_backup);
		} else if (loginType == 20) {
			titleView.setText(R.string.label_account_admin);
		}
		accountEdit.setOnFocusChangeListener(new SigninFocusListener(this));
		// Pre-fills the account from MembershipUtil.getUserBak only when it returns non-empty
		// text.
		String account = MembershipUtil.getUserBak(appContext);
		if (account != null && account.length() > 0)
			accountEdit.setText(account);
		LinearLayout signup = (LinearLayout) findViewById(R.id.signup);
		TextView signupText = (TextView) this.findViewById(R.id.signuptext);
		signupText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		signupText.getPaint().setAntiAlias(true);
		signup.setOnClickListener(new SigninToSignupListener(this));
		TextView forgetPsw = (TextView) this.findViewById(R.id.forget_psw);
		forgetPsw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgetPsw.getPaint().setAntiAlias(true);
		forgetPsw.setOnClickListener(new SigninBackClickListener(this));
		TextView titleText = (TextView) this.findViewById(R.id.sign_title_tv);
		titleText.setText(R.string.antilost_sign_desc_tip);
		TextView descText = (TextView) this.findViewById(R.id.sign_desc_tv);
		descText.setText(R.string.sign_desc);
		// Backup types override the title, heading and description set just above.
		if (loginType == 16 || loginType == 15 || loginType == 21) {
			titleView.setText(R.string.home_backup);
			titleText.setText(R.string.contacts_backup_sign_desc_tip);
			descText.setText(R.string.sign_desc_contacts_backup);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}
	}

	@Override
	protected void onResume() {
		// A dialog still showing on resume is dismissed and shown again; the same instances stay
		// in progressDialog and errorDialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog.show();
		}
		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.dismiss();
			errorDialog.show();
		}
		super.onResume();
	}

	/**
	 * Both fields are trimmed here, so whitespace-only input keeps login disabled. validateInput
	 * applies the stricter rules on click.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String account = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();

		if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(account)) {
			loginButton.setEnabled(true);
		} else {
			loginButton.setEnabled(false);
		}

	}

	public void afterTextChanged(Editable s) {
	}

}

/*
 * Activity where the user edits the name used in the anti-lost SMS content, stored under
 * AppStatePref.antilost_message_name in the anti-lost preferences. The "type" extra picks button
 * labels and where back and cancel lead, while the static AntiLostState.mode picks where saving
 * leads, and every save resets mode to 2. Saving with any type but 7 also sets the running and
 * changesim_sendsms flags, shows a notification and sends MainService command 32. OK is enabled on
 * resume according to isNameValid.
 */
package com.jallaren.antivirus.antilost.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jallaren.antivirus.antilost.base.AntiLostState;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.softsetting.AntiLostSetting;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.services.NotificationHelper;
import com.nqmobile.antivirus20.retail.R;

/**
 * <p>用户设置数名<p>
 *
 */
public class AntiLostEditSMSContent extends Activity implements View.OnClickListener {

	private Button backButton;
	private TextView webTextView;
	private PreferenceStore settings;
	/**
	 * The "type" extra, 0 when absent; values 2, 3, 7, 22 and 23 change labels and navigation.
	 */
	private int requestType;
	private String savedName;
	LockEditText nameEditText;
	Button okButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chengesmscontent);
		this.settings = PrefsManager.getInstance(this).antilostPrefs;

		((TextView) findViewById(R.id.activity_name)).setText(R.string.label_antilost_changesim_smscontent);

		nameEditText = (LockEditText) findViewById(R.id.antilost_sms_change_content_name);
		okButton = (Button) findViewById(R.id.antilost_sms_change_content_name_ok);
		okButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.antilost_sms_change_content_name_back);
		backButton.setOnClickListener(this);
		webTextView = (TextView) findViewById(R.id.antilost_sms_change_content_web);
		webTextView.setOnClickListener(this);
		savedName = settings.getString(AppStatePref.antilost_message_name, "");

		requestType = getIntent().getIntExtra("type", 0);
		// Type 3 relabels the back button; type 7 later relabels both buttons as OK and cancel.
		if (requestType == 3) {
			backButton.setText(getResources().getString(R.string.label_back));
		}

		// Filters go on before the saved name is set, so a stored name longer than the limit is
		// cut when shown.
		applyLengthFilter();
		if (!TextUtils.isEmpty(savedName)) {
			nameEditText.setText(savedName);
		}

		nameEditText.setOnClickListener(new SmsContentColorClickListener(this));
		nameEditText.addTextChangedListener(new NameTextWatcher(this, nameEditText));

		if (requestType == 7) {
			okButton.setText(getResources().getString(R.string.label_ok));
			backButton.setText(getResources().getString(R.string.label_cancel));
		}
	}

	private void applyLengthFilter() {
		int byteCount, charCount;
		// With VirusNotifier enabled the limit is 10 characters, otherwise 20.
		if (VirusNotifier.isEnabled()) {
			byteCount = 70;
			charCount = 10;
		} else {
			byteCount = 140;
			charCount = 20;
		}
		// setFilters replaces any filters from the layout, leaving only this character limit on
		// the field.
		InputFilter[] filterStrings = {new InputFilter.LengthFilter(charCount)};
		InputFilter[] byteFilters = new InputFilter[1];
		byteFilters[0] = new InputFilter.LengthFilter(byteCount);
		nameEditText.setFilters(filterStrings);
	}

	final boolean isNameValid() {
	    // Text equal to the antilost_sms_change_name resource string counts as no name, so OK
	    // stays disabled for it just as for empty text.
	    boolean isEmpty = nameEditText.getText().toString().equals(this.getString(R.string.antilost_sms_change_name));
	    return !isEmpty && nameEditText.getText().length() != 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back picks the next screen first by type (7 or 22 to AntiLostSetting, 23 to
		// AntiLostSetSecurityNum with type 23), otherwise by mode (13, 18 or 19 to the first
		// SlidePanel page, any other to AntiLostMain), then finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent;
			if (requestType == 7
					|| requestType == 22) {
				intent = new Intent(this, AntiLostSetting.class);
			} else if (requestType == 23) {
				intent = new Intent(this, AntiLostSetSecurityNum.class);
				intent.putExtra("type", 23);
			} else {
				if (AntiLostState.mode == 18 || AntiLostState.mode == 13 || AntiLostState.mode == 19) {
					intent = new Intent(this, SlidePanel.class);
					intent.putExtra("SlidePanelIndex", 0);
				} else {
					intent = new Intent(this, AntiLostMain.class);
				}
			}

			startActivity(intent);
			finish();
		}
		// The key still goes to the default handling after the new screen is started.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		final Intent intent;
		Uri uri;

		switch (v.getId()) {
		case R.id.antilost_sms_change_content_name_ok:
			// The field's text is saved without rechecking isNameValid here.
			settings.putString(AppStatePref.antilost_message_name, nameEditText
					.getText().toString());
			// Type 7 only saves the name; every other type also turns on the running flags, shows
			// notification id 1 and sends command 32.
			if (requestType != 7) {
				NotificationHelper.showNotification(this,
						R.drawable.icon_notification_normal, getResources()
								.getString(R.string.text_antilost_open_done),
						1);
				settings.putBoolean(AppStatePref.running, true);
				settings.putBoolean(AppStatePref.changesim_sendsms, true);
				Intent in = MainService.createCommandIntent(this, 32);
				startService(in);
			}

			// Mode is checked before type, so mode 7, 13, 18 or 19 wins; with another mode and a
			// type other than 2 or 3 the screen just finishes.
			if (AntiLostState.mode == 7) {
				intent = new Intent(this, AntiLostSetting.class);
				startActivity(intent);
			} else if (AntiLostState.mode == 13 || AntiLostState.mode == 18 || AntiLostState.mode == 19) {
				intent = new Intent(this, SlidePanel.class);
				intent.putExtra("SlidePanelIndex", 0);
				startActivity(intent);
			} else if (requestType == 3 || requestType == 2) {
				LogWriter.write(11, "",
						this.getFilesDir().getPath());
				intent = new Intent(this, AntiLostMain.class);
				// Members skip the refresh request to AntiLostMain.
				if (!MembershipUtil.isMember(this)) {
					AntiLostMain.shouldRefreshState = true;
				}
				startActivity(intent);
			}

			// Every save resets mode to its initial 2, so the next visit does not reuse this
			// routing.
			AntiLostState.mode = 2;
			finish();
			LogUtil.log(LogEvents.SMS_CONTENT_SAVED);
			break;
		case R.id.antilost_sms_change_content_name_back:
			// Unlike the back key, this button ignores mode: type 7 or 22 goes to AntiLostSetting,
			// 23 to AntiLostSetSecurityNum with type 23, any other to AntiLostSetSecurityNum with
			// type 6.
			if (requestType == 7 || requestType == 22) {
				intent = new Intent(this, AntiLostSetting.class);
			} else if (requestType == 23) {
				intent = new Intent(this, AntiLostSetSecurityNum.class);
				intent.putExtra("type", 23);
			} else if (requestType == 7) {
				intent = new Intent(this, AntiLostSetSecurityNum.class);
				intent.putExtra("type", 23);
			} else {
				intent = new Intent(this, AntiLostSetSecurityNum.class);
				intent.putExtra("type", 6);
			}
			startActivity(intent);
			finish();
			break;
		case R.id.antilost_sms_change_content_web:
			// The link comes from a string resource and opens in whatever app handles ACTION_VIEW
			// for it.
			uri = Uri.parse(getString(R.string.antilost_sms_change_content_link));
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// OK's enabled state is set here from the current text on each resume, including the first
		// after onCreate filled in the saved name.
		nameEditText.requestFocus();
		okButton.setEnabled(isNameValid());
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

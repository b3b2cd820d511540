/*
 * Shows the privacy-call screen and routes its two actions either into ChargeManager or into a
 * phone-number prompt. The enable row starts ChargeManager with request 150. The upgrade row opens
 * the prompt built by checkPayment, whose dialog and edit field are package-visible so the save
 * and cancel listeners can read the number and dismiss it. onResume picks which texts and buttons
 * show from the membership state. An intent flag can also start a renewal request (151) straight
 * from onCreate.
 */
package com.jallaren.antivirus.privatesoft;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

public class PrivacyCallActivity extends BaseActivity {
	private TextView titleText;
	private TextView descText;
	private TextView privacyCallText;
	private TextView buttonText;
	private TextView syncServiceText;
	private TextView syncIntroText;
	private LinearLayout enableButton;
	private LinearLayout upgradeLayout;
	private ImageView iconView;

	/**
	 * Holds the open phone dialog or null; the save and cancel listeners dismiss it and reset it
	 * to null.
	 */
	Dialog phoneDialog;
	EditText phoneNumEdit;
	Button okButton;
	private Button cancelButton;

	private View.OnClickListener enableClickListener = new PrivacyCallEnableListener(
			this);

	private View.OnClickListener upgradeClickListener = new PrivacyCallDialogListener(
			this);

	private View.OnClickListener okClickListener = new PhoneNumSaveListener(
			this);

	private View.OnClickListener cancelClickListener = new PhoneDialogCancelListener(
			this);

	/**
	 * Builds and shows a new phone-number dialog on each call. The dialog is not cancelable, so
	 * only the OK or cancel buttons, through their listeners, close it.
	 */
	final void checkPayment() {
		View inflate = View.inflate(this, R.layout.privacy_phone, null);

		okButton = (Button) inflate.findViewById(R.id.btn_phone_ok);
		cancelButton = (Button) inflate.findViewById(R.id.btn_phone_cancel);
		phoneNumEdit = (EditText) inflate.findViewById(R.id.text_phone_num);

		phoneNumEdit.addTextChangedListener(new PhoneNumWatcher(this));
		okButton.setOnClickListener(okClickListener);
		cancelButton.setOnClickListener(cancelClickListener);

		AlertDialog.Builder builder = DialogUtil.createBuilder(this);
		builder.setTitle(R.string.worm_tip);
		builder.setView(inflate);
		// show() returns the dialog, which is kept here so the listeners can dismiss it.
		phoneDialog = builder.setCancelable(false).show();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Reports the event with 1 on create; onDestroy reports the same key with 0.
		Logger.reportEvent(this, "匿名呼叫", 1);
		setContentView(R.layout.privacycall);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		titleText = (TextView) findViewById(R.id.activity_name);

		descText = (TextView) findViewById(R.id.listview_item_desc);
		privacyCallText = (TextView) findViewById(R.id.text_privacy_call);
		buttonText = (TextView) findViewById(R.id.buttontext);
		syncServiceText = (TextView) findViewById(R.id.text_sycn_service);
		syncIntroText = (TextView) findViewById(R.id.privacy_call_sync_service_intro);
		enableButton = (LinearLayout) findViewById(R.id.button);
		upgradeLayout = (LinearLayout) findViewById(R.id.upgradetomember);
		iconView = ((ImageView) findViewById(R.id.icon));

		descText.setText(R.string.privacy_call_desc_1);
		titleText.setText(R.string.privacy_call_title);

		syncIntroText.setVisibility(View.VISIBLE);
		buttonText.setText(R.string.privacy_call_ready_service);
		syncServiceText.setText(R.string.privacy_call_sync_service);
		iconView.setImageResource(R.drawable.antilost_simnotify_pic);

		enableButton.setOnClickListener(enableClickListener);
		upgradeLayout.setOnClickListener(upgradeClickListener);
		// When the screen is opened with startRenewSecretCall set to true, it goes straight into
		// ChargeManager with request 151 instead of waiting for a click. A missing or false value
		// leaves it idle.
		if (getIntent().getBooleanExtra("startRenewSecretCall", false)) {
			ChargeManager.startProcessorWithRequest(this, null, 151);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		titleText = null;
		descText = null;
		privacyCallText = null;
		buttonText = null;
		syncServiceText = null;
		enableButton = null;
		upgradeLayout = null;
		iconView = null;
		Logger.reportEvent(this, "匿名呼叫", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checked on every resume, so a membership change made while another screen was in
		// front shows up when this one returns. Members lose the enable row and the desc_2 text,
		// and others get both back.
		if (MembershipUtil.isSecretCallUser(getApplicationContext())) {
			privacyCallText.setVisibility(View.GONE);
			enableButton.setVisibility(View.GONE);
			syncIntroText
					.setText(R.string.privacy_call_desc_4);
		} else {
			privacyCallText.setText(R.string.privacy_call_desc_2);
			privacyCallText.setVisibility(View.VISIBLE);
			enableButton.setVisibility(View.VISIBLE);
			syncIntroText
					.setText(R.string.privacy_call_desc_3);

		}
	}

}

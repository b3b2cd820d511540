/*
 * Lets the user type a phone number, or pick one from contacts, for the anti-loss features to use,
 * and stores it along with the current IMSI. onCreate pre-fills the stored number and wires the
 * buttons, onTextChanged keeps OK enabled only for plausible lengths, and saveSecurityNum
 * validates, saves and moves to the next screen. The "type" extra, held in requestType, and the
 * static AntiLostState.mode together decide where saving, goBack and the back key lead. Contact
 * picking goes out through ContactPicker with request code 6 and comes back in onActivityResult,
 * which fills numberInput.
 */
package com.jallaren.antivirus.antilost.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.antilost.base.AntiLostState;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.softsetting.AntiLostSetting;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.call.ContactPicker;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.Vector;

public class AntiLostSetSecurityNum extends Activity implements TextWatcher {

	EditText numberInput;
	/**
	 * Kept in fields so that onDestroy can close whatever cursors the last contact pick opened.
	 */
	private Cursor contactCursor;
	private Cursor phoneCursor;
	private Button okButton;
	/**
	 * The "type" extra from the launching intent, 0 when it is absent; read once in onCreate and
	 * checked by every navigation decision.
	 */
	private int requestType;

	final void saveSecurityNum() {
		PreferenceStore antilostPrefs = PrefsManager.getInstance(this).antilostPrefs;
		// Separators are stripped before validation, so "555-0100" is checked and stored as
		// "5550100".
		String sn = PhoneNumberUtils
				.stripSeparators(numberInput.getText().toString());

		String imsi;
		if (AntivirusHelper.isPhoneNumber(sn)) {

			imsi = AntivirusHelper.getImsi(this);
			// Number, IMSI and version are written before any navigation, so the next screen and
			// service command 38 see the new values.
			antilostPrefs.putString(AppStatePref.securitynum, sn);
			antilostPrefs.putString(AppStatePref.imsi, imsi);
			antilostPrefs.setString(AppStatePref.version, "1.0");
            // Types 2, 4, 5 and 6 go on to the SMS content editor as type 3, and type 23 passes 23
            // through. Otherwise mode 18 also opens the editor as type 3, and any other case only
            // shows a success toast.
            if (requestType == 2|| requestType == 4 || requestType == 5 || requestType == 6)
            {
                Intent i = new Intent(AntiLostSetSecurityNum.this, AntiLostEditSMSContent.class);
                i.putExtra("type", 3);
                startActivity(i);
            }
			else if(requestType == 23 ){
				Intent i = new Intent(AntiLostSetSecurityNum.this,AntiLostEditSMSContent.class);
				i.putExtra("type", 23);
				startActivity(i);
			}
            else 
            {
            	if (AntiLostState.mode == 18) {
            		Intent i = new Intent(this, AntiLostEditSMSContent.class);
            		i.putExtra("type", 3); 
					startActivity(i);				
            	}
            	else {
            		    Toast toast = Toast.makeText(getApplicationContext(),
     		                R.string.text_antilost_set_securitynum_suc,
			                Toast.LENGTH_SHORT); 
		                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 100);
		                toast.show();            		
            	}
			}
            // Runs for every valid number, whichever branch above was taken, before this screen
            // closes.
            startService(MainService.createCommandIntent(this, 38));
			finish();
		} else {
			// A non-empty but invalid number keeps the screen open and shows an error. An empty
			// one clears the stored number, turns off change-SIM SMS sending and closes.
			if (sn != null && sn.length() > 0) {
				DialogUtil.showResMessage(this,
						R.string.text_antilost_securitynum_wrong,
						R.string.app_name, R.string.label_ok);
			} else {
				antilostPrefs.setBoolean(AppStatePref.changesim_sendsms, false);
				antilostPrefs.putString(AppStatePref.securitynum, "");
				finish();
			}
		}
	}

	/**
	 * Types 23 and 22 return to settings, modes 18, 3 and 19 go to the first slide-panel page, and
	 * types 2, 4, 5 and 6 go to the anti-loss main screen. Any other combination starts nothing
	 * and only finishes.
	 */
	final void goBack() {

		Intent intent = null;

		if(requestType == 23 || requestType == 22){
			 intent = new Intent(AntiLostSetSecurityNum.this,
				AntiLostSetting.class);
		}
		else if (AntiLostState.mode == 18
				|| AntiLostState.mode == 3
				|| AntiLostState.mode == 19) {
			intent = new Intent(AntiLostSetSecurityNum.this, SlidePanel.class);
			intent.putExtra("SlidePanelIndex", 0);
		}
        else if (requestType == 2|| requestType == 6 || requestType == 4 || requestType == 5)
        {
            intent = new Intent(AntiLostSetSecurityNum.this, AntiLostMain.class);
        }

		if (intent != null) {
			startActivity(intent);
		}

		finish();
	}

	final void pickContact() {
		// Request code 6 is the value onActivityResult matches to recognise the reply.
		ContactPicker.pickContact(AntiLostSetSecurityNum.this, 6);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String number;

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 6:
					if (data != null) {
						Uri contactData = data.getData();
						try {
							if (contactData != null) {
								// managedQuery ties the cursor to the activity. stopManagingCursor
								// below releases that tie, so the cursor is closed in onDestroy
								// instead.
								contactCursor = managedQuery(contactData, null, null,
										null, null);
								int _id;
								ContactPicker contactPicker = new ContactPicker(this);
								_id = contactPicker.getContactId(contactCursor);
								phoneCursor = contactPicker.queryPhones(_id);
								Vector<String> numInfoVector = contactPicker.getPhoneNumbers(phoneCursor);
								// With no numbers a message is shown, exactly one is copied
								// straight in, and several open a chooser whose selection fills
								// numberInput.
								if (numInfoVector.size() == 0) {
									DialogUtil.showResMessage(
											AntiLostSetSecurityNum.this,
											R.string.have_no_num,
											R.string.app_name,
											R.string.label_ok);
								} else if (numInfoVector.size() == 1) {
									number = numInfoVector.elementAt(0);
									numberInput.setText(number);
								} else {
									CharSequence[] items = new CharSequence[numInfoVector
											.size()];

									for (int i = 0; i < numInfoVector.size(); i++) {
										items[i] = numInfoVector.elementAt(i);
									}
									DialogUtil.createBuilder(this).setTitle(R.string.label_select_tip).setItems(items,
											new OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													numberInput.setText(items[which]);
												}
									}).create().show();
								}
								stopManagingCursor(contactCursor);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent i = null;
		// Back leads to the same kinds of place as goBack, but any other case falls through to the
		// anti-loss main screen. The key event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(requestType == 23 || requestType == 22 ){
				i = new Intent(this, AntiLostSetting.class);
			}
			else if (AntiLostState.mode == 18
					|| AntiLostState.mode == 13
					|| AntiLostState.mode == 19) {

				i = new Intent(this, SlidePanel.class);
				i.putExtra("SlidePanelIndex", 0);

			} else {
				i = new Intent(this, AntiLostMain.class);
			}
			startActivity(i);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (contactCursor != null)
			contactCursor.close();
		if (phoneCursor != null)
			phoneCursor.close();

		numberInput = null;
		okButton = null;
	}

	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.antilost_setsecuritynum);
		TextView titleView = (TextView) this.findViewById(R.id.activity_name);
		titleView.setText(R.string.act_name_antilost);
		requestType = getIntent().getIntExtra("type", 0);
        // The step-3 image is shown only when the screen is reached outside types 2, 4, 5 and 6.
        if (requestType != 2 && requestType != 4 && requestType != 5 && requestType != 6)
        {
            ImageView stepImageView = (ImageView) this.findViewById(R.id.antilost_setting_step_image);
            stepImageView.setImageResource(R.drawable.step3);
        }
		numberInput = (EditText) findViewById(R.id.antilost_setsecuritynum_edit);
		PreferenceStore antilostPrefs = PrefsManager.getInstance(this).antilostPrefs;
		String sn = antilostPrefs.getString(AppStatePref.securitynum);
		numberInput.setText(sn);
		numberInput.addTextChangedListener(this);
		findViewById(R.id.antilost_setsecuritynum_pickcontact)
				.setOnClickListener(new SecurityNumSaveClickListener(this));
		okButton = (Button) findViewById(R.id.antilost_set_securitynum_ok);
		// With no stored number, OK starts disabled; onTextChanged re-checks it on every edit.
		if (TextUtils.isEmpty(sn)) {
			okButton.setEnabled(false);
		}
		okButton.setOnClickListener(new SecurityNumClickListener2(this));
		Button cancelButton = (Button) findViewById(R.id.antilost_set_securitynum_cancel);
		cancelButton.setOnClickListener(new SecurityNumClickListener(this));
		// Type 7 relabels both buttons with the plain OK and Cancel strings.
		if (requestType == 7)
		{
			okButton.setText(getResources().getString(R.string.label_ok));
			cancelButton.setText(getResources().getString(R.string.label_cancel));
		}
	}

	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	/**
	 * Enables OK only when the trimmed text is 6 to 20 characters long. "12345" leaves it
	 * disabled, "123456" enables it, and whitespace alone trims to length 0 and disables it. Full
	 * phone-number validation waits for saveSecurityNum.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String phoneNumber = numberInput.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)
				|| phoneNumber.trim().length() < 6
				|| phoneNumber.trim().length() > 20) {
			okButton.setEnabled(false);
		} else {
			okButton.setEnabled(true);
		}
	}

	public void afterTextChanged(Editable s) {
	}
}

/*
 * Shows, as a dialog over a title-less activity, a form with a content field, a number field and
 * an auto-adjust checkbox, prefilled from the traffic preferences. The isSetting extra hides the
 * checkbox and hint texts and retitles the form; the isBack2Manual extra is only stored. The OK
 * button stays enabled only while both fields hold non-blank text, checked by this activity acting
 * as TextWatcher. saveSettings writes both values, clears the manual-adjust flag, sets the auto
 * flag and finishes; outside setting mode it also may call reschedule(7) and starts the traffic
 * adjust service.
 */
package com.jallaren.antivirus.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.antivirus.ScheduleTaskManager;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.ProgDlgActivity;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

public class TrafficAdjustActivity extends ProgDlgActivity implements
		TextWatcher {
	
	PreferenceStore settings;
	private EditText  totalEdit, numberEdit;
	private CheckBox  autoAdjustCheckBox;
	private Button    okButton;
	private boolean isSettingMode = false;
	boolean isBackToManual = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent intent = getIntent();
    	isSettingMode = intent.getBooleanExtra("isSetting", false);
    	isBackToManual = intent.getBooleanExtra("isBack2Manual", false);
		
		// The store saveSettings writes to; fillFields reads the same trafficPrefs store
		// separately.
		settings = PrefsManager.getInstance(this).trafficPrefs;
		// The string resource id doubles as the dialog id that onCreateDialog switches on.
		showDialog(R.string.traffic_adjust_openauto);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case R.string.traffic_adjust_openauto:
			AlertDialog.Builder builder = DialogUtil.createBuilder(this);
			LayoutInflater inflater = LayoutInflater.from(this);
	        View layout = inflater.inflate(R.layout.traffic_adjust, null);
	        
	        totalEdit = (EditText)layout.findViewById(R.id.traffic_adjust_sms_content);
			numberEdit = (EditText)layout.findViewById(R.id.traffic_adjust_sms_number);
	        autoAdjustCheckBox = (CheckBox)layout.findViewById(R.id.traffic_adjust_openauto);
			okButton = (Button)layout.findViewById(R.id.traffic_adjust_ok);
			Button cancelButton = (Button)layout.findViewById(R.id.traffic_adjust_cancel);
			Button defaultButton = (Button)layout.findViewById(R.id.traffic_adjust_set_default);
			
			totalEdit.addTextChangedListener(this);
			numberEdit.addTextChangedListener(this);
			// Button is a TextView, so this watcher also re-runs the enable check whenever the
			// button's own text changes.
			okButton.addTextChangedListener(this);
			
			// okButton must already be bound here: setText in fillFields fires onTextChanged,
			// which enables or disables it from the loaded values.
			fillFields(false);
	        
			if(isSettingMode)
			{
			    autoAdjustCheckBox.setVisibility(View.GONE);
			    TextView hint = (TextView)layout.findViewById(R.id.traffic_adjust_atuo_hint);
			    hint.setVisibility(View.GONE);
			    
			    TextView titleText = (TextView)layout.findViewById(R.id.traffic_adjust_title);
			    titleText.setText(R.string.traffic_setting_smsquery_code);
			    
			    TextView contentHint = (TextView)layout.findViewById(R.id.traffic_adjust_hint_content);
			    contentHint.setVisibility(View.GONE);
			}
			
			okButton.requestFocus();
			okButton.setOnClickListener(new TrafficAdjustBackClickListener(this));
			cancelButton.setOnClickListener(new TrafficAdjustOkClickListener(this));
			defaultButton.setOnClickListener(new TrafficAdjustAutoClickListener(this));
			
			builder.setView(layout);
			builder.setOnCancelListener(new TrafficAdjustCancelListener(this));

			dialog = builder.create();
			break;
			
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	/**
	 * Ignores its arguments and rereads both fields, so the result is the same whichever view
	 * changed; whitespace-only input counts as empty.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		String content = totalEdit.getText().toString().trim();
		String number = numberEdit.getText().toString().trim();
		
		if(!TextUtils.isEmpty(content) && !TextUtils.isEmpty(number))
		{
			okButton.setEnabled(true);
		}
		else
		{
			okButton.setEnabled(false);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	
	public void afterTextChanged(Editable s) { }
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		totalEdit = null;
		numberEdit = null;
		autoAdjustCheckBox = null;
		okButton = null;
    }

	@Override
	protected void onResume() {
		super.onResume();
	}
	
    
	/**
	 * Always ticks the checkbox, then picks the pair of values. User-set values come first,
	 * falling back to app defaults only when both are empty; with isUseDefault the priority is
	 * reversed. One empty value alone never triggers the fallback, so a user number with empty
	 * content is kept as is.
	 */
	void fillFields(boolean isUseDefault) {
		
		PreferenceStore PreferencesStore = PrefsManager.getInstance(this).trafficPrefs;
		Boolean isAuto = true;
		autoAdjustCheckBox.setChecked(isAuto);
		String number;
		String content;
		
		number = PreferencesStore.getStringOrEmpty(TrafficAdjustPref.traffic_adjust_number_set_by_user);
		content = PreferencesStore.getStringOrEmpty(TrafficAdjustPref.traffic_adjust_content_set_by_user);
		
		
		if(isUseDefault){
			number = PreferencesStore.getStringOrEmpty(TrafficAdjustPref.traffic_adjust_number_default_by_app);
			content = PreferencesStore.getStringOrEmpty(TrafficAdjustPref.traffic_adjust_content_default_by_app);
			
			if(number.equals("") && content.equals("")){
				
				number = PreferencesStore.getStringOrEmpty(TrafficAdjustPref.traffic_adjust_number_set_by_user);
				content = PreferencesStore.getStringOrEmpty(TrafficAdjustPref.traffic_adjust_content_set_by_user);
			}
		}else{
			if(number.equals("") && content.equals("")){
				
				number = PreferencesStore.getStringOrEmpty(TrafficAdjustPref.traffic_adjust_number_default_by_app);
				content = PreferencesStore.getStringOrEmpty(TrafficAdjustPref.traffic_adjust_content_default_by_app);
			}
		}
		


		// Each setText fires onTextChanged, so the OK state is settled after the second call.
		totalEdit.setText(content);
		numberEdit.setText(number);
		
		totalEdit.requestFocus();
	}
	
	final void saveSettings() {
		
		// Values are trimmed, matching the check onTextChanged made before OK could be enabled.
		String content = totalEdit.getText().toString().trim();
		String number = numberEdit.getText().toString().trim();
		
		settings.putBoolean(TrafficAdjustPref.traffic_need_adjust_manual, false);
		settings.putString(TrafficAdjustPref.traffic_adjust_number_set_by_user, number);
		settings.putString(TrafficAdjustPref.traffic_adjust_content_set_by_user, content);
		
		if(isSettingMode)
		{
			// Setting mode has no visible checkbox, so auto adjust is forced on and no service is
			// started.
			settings.putBoolean(TrafficAdjustPref.auto_adjust_traffic, true);
			finish();
		}
		else
		{
			boolean adjustAuto = autoAdjustCheckBox.isChecked();
			settings.putBoolean(TrafficAdjustPref.auto_adjust_traffic, adjustAuto);
			if (adjustAuto) {
				ScheduleTaskManager.getInstance(this).reschedule(7);
			}
			AntivirusHelper.startTrafficAdjustService(this, false);
			finish();
		}
	}
}

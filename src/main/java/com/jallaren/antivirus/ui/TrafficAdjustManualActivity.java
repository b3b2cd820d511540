/*
 * Shows a dialog for entering the data plan by hand, with one of two layouts chosen by
 * VirusNotifier.isEnabled(): a monthly one with total and used megabytes, or another with total
 * and a balance day. The succeed-setting extra trims the monthly form to the total alone.
 * loadValues prefills the fields from the traffic preferences and current mobile usage.
 * onTextChanged keeps OK enabled only while the required fields are non-blank, and saveValues
 * converts the text back to bytes or a day number and stores it.
 */
package com.jallaren.antivirus.ui;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.antivirus.trafficmonitor.MonthTotalStats;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.Locale;

public class TrafficAdjustManualActivity extends Activity implements TextWatcher {

	/**
	 * Intent extra key read in onCreate; true hides the used-traffic input.
	 */
	public static String SUCCEED_SETTING_EXTRA = "isTrafficAdjustSucceedSetting";
	private boolean isMonthlyPlan = true;
	private boolean isSucceedSetting = false;
	
	private EditText totalEdit, usedEdit, dayEdit;
	private Button okButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Decides which layout and which set of fields exist; the dialog code and the watcher all
		// branch on it.
		isMonthlyPlan = VirusNotifier.isEnabled();
		
		Intent intent = getIntent();
		isSucceedSetting = intent.getBooleanExtra(SUCCEED_SETTING_EXTRA, false);
		
		showDialog(R.string.traffic_adjust_manual);
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case R.string.traffic_adjust_manual:
        	
			AlertDialog.Builder builder = DialogUtil.createBuilder(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			View layout;
			Button cancelButton;
			
			if (isMonthlyPlan) {
				layout = inflater.inflate(R.layout.traffic_adjust_manual, null);
				builder.setView(layout);
				
				totalEdit = (EditText) layout.findViewById(R.id.traffic_adjust_manual_total);
				usedEdit = (EditText) layout.findViewById(R.id.traffic_adjust_manual_used);
				okButton = (Button) layout.findViewById(R.id.traffic_adjust_manual_ok);
				Button btnSmsQuery = (Button) layout.findViewById(R.id.traffic_adjust_manual_sms);
				
				if (isSucceedSetting) {
					// Succeed to set the traffic adjust, hide the "usedEdit"
					usedEdit.setVisibility(View.GONE);
					TextView title = (TextView) layout.findViewById(R.id.traffic_adjust_manual_title);
					title.setText(getString(R.string.meter_traffic_month_limit));
					
					TextView tv = (TextView) layout.findViewById(R.id.traffic_adjust_manual_used_mb);
					tv.setVisibility(View.GONE);
					tv = (TextView) layout.findViewById(R.id.traffic_adjust_manual_used_tv);
					tv.setVisibility(View.GONE);
					btnSmsQuery.setVisibility(View.GONE);
					
				} else {
					// Only this branch gives usedEdit a watcher. In the succeed case it is still
					// found but hidden, so it stays non-null for onTextChanged.
					usedEdit.addTextChangedListener(this);
					btnSmsQuery.setOnClickListener(new ManualBackToAutoClickListener(this));
				}
				
				cancelButton = (Button) layout.findViewById(R.id.traffic_adjust_manual_cancel);
				
			} else {
				layout = inflater.inflate(R.layout.traffic_adjust_manual_en, null);
				builder.setView(layout);
				
				totalEdit = (EditText)layout.findViewById(R.id.traffic_adjust_manual_total_en);
				dayEdit = (EditText)layout.findViewById(R.id.traffic_adjust_manual_day_en);
				okButton = (Button)layout.findViewById(R.id.traffic_adjust_manual_ok_en);
				cancelButton = (Button)layout.findViewById(R.id.traffic_adjust_manual_cancel_en);

				dayEdit.addTextChangedListener(this);
			}
			
			// Watchers are attached before loadValues, so the setText calls there settle the OK
			// button's enabled state.
			totalEdit.addTextChangedListener(this);
			okButton.addTextChangedListener(this);
			
			loadValues();
			okButton.setOnClickListener(new ManualApplyClickListener(this));
			cancelButton.setOnClickListener(new ManualDisableClickListener(this));
			builder.setOnCancelListener(new ManualCancelListener(this));
			
			dialog = builder.create();
			break;
			
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		okButton = null;
		totalEdit = null;
		usedEdit = null;
		dayEdit = null;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// These null checks cover the time before fields are found and after onDestroy clears
		// them. Required fields are: total alone in succeed mode, total and used in the monthly
		// form, and total and day otherwise.
		if (totalEdit == null) {
			return;
		}
		
		String total = totalEdit.getText().toString().trim();
		if (isMonthlyPlan) {
			if (usedEdit == null) {
				return;
			}
			
			String used = usedEdit.getText().toString().trim();
			if (isSucceedSetting) {
				if (TextUtils.isEmpty(total)) {
					okButton.setEnabled(false);
				} else {
					okButton.setEnabled(true);
				}
				
			} else {
				if (!TextUtils.isEmpty(total) && !TextUtils.isEmpty(used)) {
					okButton.setEnabled(true);
				} else {
					okButton.setEnabled(false);
				}
			}
			
		} else {
			
			if (dayEdit == null) {
				return;
			}
			
			String day = dayEdit.getText().toString().trim();
			if(!TextUtils.isEmpty(total) && !TextUtils.isEmpty(day)) {
				okButton.setEnabled(true);
			} else {
				okButton.setEnabled(false);
			}
		}
	}
	
	public void afterTextChanged(Editable s) {	}
	
	private void loadValues() {
		if(totalEdit != null) {
			PreferenceStore PreferencesStore = PrefsManager.getInstance(this).trafficPrefs;
			// The stored limit is in bytes. Missing or non-positive values become 31457280 bytes,
			// which the division below turns into 30. Division truncates, so 52428800 shows as 50
			// and anything under 1 MiB shows as 0.
			long limit = PreferencesStore.getLong(TrafficAdjustPref.traffic_limit,
													31457280L);
			if(limit <= 0){
				limit = 31457280L;
			}
			limit /= (1024*1024);
			totalEdit.setText(Long.toString(limit));
		}
		if (isMonthlyPlan && !isSucceedSetting) {
			if (usedEdit != null) {
				MonthTotalStats stats = AntivirusHelper.getTrafficUsage(getApplicationContext());
				long downstream = stats.downlinkMobileSize;
				long upstream = stats.uplinkMobileSize;
				// Mobile upload plus download in MiB as a double. Locale.US keeps a dot as the
				// separator, so 1572864 bytes shows as 1.50.
				double used = (downstream+upstream) / (double)(1024*1024);
				
				 usedEdit.setText(String.format(Locale.US, "%.2f", used));
			}
		} else {
			if(dayEdit != null)
			{
				// Balance day defaults to 1 when the preference is absent.
				int day = 1;
				PreferenceStore PreferencesStore = PrefsManager.getInstance(this).trafficPrefs;
				day = PreferencesStore.getInt(TrafficAdjustPref.balance_day,day);
				
				dayEdit.setText(Integer.toString(day));
			}
		}
	}
	
	final void saveValues() {
		// Does nothing unless totalEdit is bound. An empty total stores a limit of 0; otherwise
		// the MiB text is scaled to bytes and truncated, so 1.5 becomes 1572864.
		long Limit = 0;
		
		if(totalEdit != null)
		{
			if (totalEdit != null) {
				String limitStr = totalEdit.getText().toString();

				if (!limitStr.matches("")) {
					double limit = Double.valueOf(limitStr) * 1024.0 * 1024.0;
					Limit = (long)limit;
				}
				PrefsManager.getInstance(this).trafficPrefs.putLong(TrafficAdjustPref.traffic_limit, Limit);
				// In succeed mode the limit-notification flag is cleared once a limit is saved.
				if(isSucceedSetting)
				{
					PrefsManager.getInstance(this).trafficPrefs.putBoolean(TrafficAdjustPref.traffic_adjust_limit_notify_user,
																			false);
				}
			}
			
			if (isMonthlyPlan && !isSucceedSetting) {
				if (usedEdit != null) {
					String used = usedEdit.getText().toString();
					long mobile = 0;
					long wifi = 0;
					long upstream = 0;
					long downstream = 0;
					
					// Used megabytes are split two thirds upstream and the rest downstream: 3 MiB
					// = 3145728 bytes gives 2097152 up and 1048576 down. A parse failure leaves
					// all counts at zero, and those zeros are still passed to the monitor and the
					// notification.
					if (!used.matches("")) {
						try {
							double usedValue = Double.valueOf(used) * 1024.0 * 1024.0;
							long total = (long)usedValue;
							upstream = (long)(2*total/3);
							downstream = total - upstream;
							mobile = downstream + upstream;
						} catch (Exception e)
						{
							
						}
					}
					AntivirusHelper.refreshTrafficMonitor(getApplicationContext(),
							downstream, upstream);
					// wifi is never assigned here, so the notification receives the mobile total
					// alone.
					TrafficNotifier.updateTrafficNotification(
							this, (mobile+wifi), -1L, -1);
				}
			} else {
				if(dayEdit != null)
				{
					// Empty input and any value outside 1 to 31 both store day 1.
					int day = -1;
					String dayStr = dayEdit.getText().toString();
					if(!dayStr.equals(""))
					{
						day = Integer.valueOf(dayStr);
					}
					else
					{
						day = 1;
					}
					
					if(day > 31 || day < 1)
					{
						day = 1;
					}
					
					PrefsManager.getInstance(this).trafficPrefs.putInt(TrafficAdjustPref.balance_day, day);
				}
			}
		}
	}
}

/*
 * Shows one of two reminder dialogs chosen by the int extra trafficAdjustResult, which is also the
 * dialog id. The value 2, also the default when the extra is absent, gives a summary of the stored
 * monthly limit and the mobile traffic used so far; any other value gives a no-limit notice.
 * Button and cancel handling is left to listener classes that receive this activity.
 */
package com.jallaren.antivirus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.antivirus.trafficmonitor.MonthTotalStats;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

public class TrafficAdjustResultActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent intent = getIntent();
		int Result = intent.getIntExtra("trafficAdjustResult",2);
		showDialog(Result);
	}
	
    /**
     * The limit comes from the stored byte value, default 31457280 (30 MiB), truncated to whole
     * MiB and clamped at 0. Used is mobile up plus down as fractional MiB, also clamped at 0 and
     * formatted through meter_gprs_remain_fmt. Both figures get the same unit suffix.
     */
    private String buildResultMessage(){
    	String message = getString(R.string.traffic_adjust_result_content);
    	message = message + "\n";
    	String totalText = getString(R.string.traffic_adjust_result_total);
    	String usedText = getString(R.string.traffic_adjust_result_used);
    	String M = getString(R.string.meter_traffic_threshold_mb);
    	
    	long limit = 31457280L;
    	PreferenceStore PreferencesStore = PrefsManager.getInstance(this).trafficPrefs;
        limit = PreferencesStore.getLong(TrafficAdjustPref.traffic_limit, limit);
        long total = limit/(1024*1024);
        if(total < 0){
        	total = 0;
        }
    	
    	MonthTotalStats stats = AntivirusHelper.getTrafficUsage(this);
    	
        long upstream = stats.uplinkMobileSize;
        long downstream = stats.downlinkMobileSize;
        Double used = (((downstream+upstream))/(double)(1024f*1024f));
        if(used < 0.0){
        	used = 0.0;
        }
        
        message = message + totalText + Long.toString(total) + M + "\n" + usedText + getString(R.string.meter_gprs_remain_fmt, used) + M;
    	
    	return message;
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        
    	Dialog dialog;
    	AlertDialog.Builder builder = DialogUtil.createBuilder(this);
    	
        switch (id) {
        case 2:
        	builder.setTitle(getString(R.string.title_warm_reminder));
            builder.setMessage(buildResultMessage());
            builder.setPositiveButton(getString(R.string.traffic_adjust_result_known), new ResultConfirmListener(this));
            builder.setNegativeButton(getString(R.string.label_setting), new ResultSettingsClickListener(this));
            builder.setOnCancelListener(new ResultCancelListener(this));
            
            dialog = builder.create();
            break;
            
        // Every id other than 2 lands here, so showDialog never reaches the default Activity
        // dialog handling.
        default:
            builder.setTitle(getString(R.string.title_warm_reminder));
            builder.setMessage(getString(R.string.traffic_adjust_succeed_no_limit));
            builder.setPositiveButton(getString(R.string.label_setting), new ResultManualClickListener(this));
            builder.setNegativeButton(getString(R.string.traffic_adjust_succeed_setting_later), new ResultLimitNotifyListener(this));
            builder.setOnCancelListener(new ResultLimitCancelListener(this));
            
            dialog = builder.create();
        }
        return dialog;
    }
    
    @Override
	public void onPause() {
		super.onPause();
	}	
}

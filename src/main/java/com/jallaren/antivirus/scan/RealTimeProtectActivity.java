/*
 * Shows the real-time protection switch and turns monitoring on or off. onCreate loads the stored
 * IsRunMonitor flag into monitorOn and attaches the click listener to the switch layout. onResume
 * repaints the switch from monitorOn. toggleMonitor flips the flag, stores it, sends MainService
 * command 5 with a MonitorCommand extra, copies the flag into the meter preferences and repaints.
 * monitorOn is the single in-memory state that every repaint reads.
 */
package com.jallaren.antivirus.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.MeterPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

public class RealTimeProtectActivity extends Activity
{
	private LinearLayout switchButton;
	// monitor on or off
	boolean monitorOn = true;
	/**
	 * Default preference store, assigned in onCreate; toggleMonitor writes through it, so it must
	 * not run before onCreate.
	 */
	private PreferenceStore prefStore;
	
	/**
	 * Built at field initialization with this activity and attached to the switch layout in
	 * onCreate.
	 */
	private View.OnClickListener clickListener=new RealTimeProtectClickListener2(this); 
	
	final void toggleMonitor()
	{
		// The flip comes before the write, so the stored flag and the command extra both carry the
		// new state.
		monitorOn = !monitorOn;
		PrefsAccessor.putBoolean(this, MainPref.IsRunMonitor, monitorOn);
		// start or stop the monitor
		Intent monitorIntent = MainService.createCommandIntent(this, 5);
		// 1 asks the monitor to start and 2 to stop; e.g. going from on to off sends 2.
		monitorIntent.putExtra("MonitorCommand", monitorOn ? 1 : 2);
		startService(monitorIntent);
		// Mirrors the IsRunMonitor flag just written into the meter preferences.
		prefStore.putBoolean(MeterPref.real_time_protection, PrefsAccessor.getBoolean(this, MainPref.IsRunMonitor));
		refreshSwitchView();
	}
	
	/**
	 * Looks up all six views on every call and styles them from monitorOn alone. It also logs
	 * MONITOR_ON or MONITOR_OFF, so each resume and each toggle adds a log event even when the
	 * state has not changed.
	 */
	private void refreshSwitchView()
	{
		LinearLayout realTimeProtectIcon = (LinearLayout) findViewById(R.id.layout_id);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.realtime_switch_button);
		TextView btString = (TextView) findViewById(R.id.realtime_protect_bt_text);
		ImageView realTimeIcon = (ImageView) findViewById(R.id.realtime_protect_icon);
		TextView switchState = (TextView) findViewById(R.id.switch_state); 
		TextView switchDesc = (TextView)findViewById(R.id.switch_desc);

		if (monitorOn)
		{
			realTimeProtectIcon.setBackgroundResource(R.color.nq_color_white);
			linearLayout.setBackgroundResource(R.drawable.button_white_circle_sel);
			btString.setText(R.string.label_close);
			btString.setTextColor(getResources().getColor(R.color.nq_color_purple));
			realTimeIcon.setImageResource(R.drawable.switch_open);
			switchState.setText(R.string.meter_traffic_alert_summary_on);
			switchDesc.setTextColor(getResources().getColor(R.color.nq_color_swtichclose_txt));
			switchState.setTextColor(getResources().getColor(R.color.nq_color_stateopen_txt));
			LogUtil.log(LogEvents.MONITOR_ON);
		}
		else
		{
			realTimeProtectIcon.setBackgroundResource(R.color.nq_color_switchclose_bg);
			linearLayout.setBackgroundResource(R.drawable.button_purple_white_sel);
			btString.setText(R.string.label_start);
			btString.setTextColor(getResources().getColor(R.color.nq_color_swtichopen_txt));
			realTimeIcon.setImageResource(R.drawable.switch_close);
			switchState.setText(R.string.un_opened);
			switchDesc.setTextColor(getResources().getColor(R.color.nq_color_swtichopen_txt));
			switchState.setTextColor(getResources().getColor(R.color.nq_color_swtichopen_txt));
			LogUtil.log(LogEvents.MONITOR_OFF);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.realtime_protect);
		
		// Must be set before the switch can be clicked, because toggleMonitor uses prefStore.
		prefStore = PrefsManager.getInstance(this).defaultPrefs;
		
		// Takes the switch state from the IsRunMonitor flag, on while nothing is stored.
		monitorOn = PrefsAccessor.getBoolean(this, MainPref.IsRunMonitor);
		
		TextView title = (TextView)findViewById(R.id.activity_name);
		title.setText(R.string.virus_main_virus_monitor);
		
		switchButton = (LinearLayout) findViewById(R.id.realtime_switch_button);
		switchButton.setOnClickListener(clickListener);
		
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// onCreate does not paint the switch itself; this call makes the first paint and refreshes
		// the view on every return to the screen.
		refreshSwitchView();
	}
}

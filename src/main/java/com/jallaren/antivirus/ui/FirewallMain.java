/*
 * Firewall screen that lists apps and lets the user set Wi-Fi and mobile access, including
 * select-all boxes for each network. onCreate creates the traffic monitor and wires the boxes,
 * then loadData builds the adapter and starts an app-loading task only if the monitor holds no app
 * data yet. The box states come from wifiState and mobile3gState. A back press while exitArmed is
 * set applies the rules once behind a progress dialog, and onDestroy releases the monitor and
 * clears all references.
 */
package com.jallaren.antivirus.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.trafficmonitor.TrafficMonitor;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FirewallMain extends Activity implements View.OnClickListener {
	
	ListView listView = null;
	
	/**
	 * Set on the first armed back press so later presses open no second dialog; it is never
	 * cleared in this class.
	 */
	private boolean exitPending = false;
	
	/**
	 * Only while this is true does back start applying rules; otherwise back goes to the default
	 * handling.
	 */
	boolean exitArmed = false;
	
	/**
	 * Zero leaves the matching select-all box unchecked in refreshCheckBoxes; any other value
	 * checks it.
	 */
	int wifiState = 0;
	int mobile3gState = 0;
	
	TrafficMonitor trafficMonitor = null;
	
	List rules = null;
	
	FirewallListAdapter adapter;
	
	Comparator comparator = new TrafficItemComparator(this);
	
	CheckBox allWifiBox;
	
	CheckBox all3gBox;
	
	private void loadData(){
		// only build the list and start loading when no data is present yet
		if(trafficMonitor.appData == null){
			initAdapter();
			
			DataRefreshHandler handler = new DataRefreshHandler(this);
			
			// The task gets the refresh handler as its single parameter.
			new LoadAppsTask(this).execute(new Handler[]{handler});
		}
		
		// Runs even when data already exists, so the boxes always follow the stored states.
		refreshCheckBoxes();
	}

	private void initAdapter(){
		rules = new ArrayList();
		
		adapter = new FirewallListAdapter(this, FirewallMain.this);
	
		listView.setAdapter(adapter);
	}
	
	private void applyRules(){
		Resources res = this.getResources();
		ProgressDialog progress = ProgressDialog.show(this, 
				res.getString(R.string.home_firewall_title), 
				res.getString(R.string.firewall_applying_rule), 
				true);
		ProgressDismissHandler dialogHandler = new ProgressDismissHandler(this, progress);
		
		// The empty message goes to the handler after 100 ms, so the dialog is already showing
		// when the handler receives it.
		dialogHandler.sendEmptyMessageDelayed(0, 100);
	}
	
	final void refreshCheckBoxes(){
		if(mobile3gState == 0){
			all3gBox.setChecked(false);
		}else{
			all3gBox.setChecked(true);
		}
		
		if(wifiState == 0){
			allWifiBox.setChecked(false);
		}else{
			allWifiBox.setChecked(true);
		}
	}
	
	@Override
	public void onClick(View arg0) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		Logger.reportEvent(this, "网络防火墙", 1);
		
		setContentView(R.layout.firewall_main);
		((TextView)findViewById(R.id.activity_name))
		.setText(R.string.home_firewall_title);
		
		trafficMonitor = new TrafficMonitor();
		// Must happen before loadData, which reads the monitor's appData.
		trafficMonitor.init(this, false);
		if(listView == null){
			listView = (ListView) this.findViewById(R.id.firewall_list_view);
		}
	          
		allWifiBox = (CheckBox) findViewById(R.id.firewall_checkbox_all_wifi);
		// Both boxes start checked, then refreshCheckBoxes sets them again from the stored states
		// during loadData.
		allWifiBox.setChecked(true);
		all3gBox = (CheckBox) findViewById(R.id.firewall_checkbox_all_3g);
		all3gBox.setChecked(true);
		allWifiBox.setOnClickListener(new WifiSelectAllListener(this));
		all3gBox.setOnClickListener(new MobileSelectAllListener(this));
		
		loadData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(trafficMonitor != null)
		{
			// Releasing and then nulling means a repeated call skips the release.
			trafficMonitor.release();
			trafficMonitor = null;
		}
		
		listView = null;
		
		allWifiBox = null;
		
		all3gBox = null;
		
		adapter = null;
		
		rules = null;
		
		wifiState = 0;
		
		mobile3gState = 0;
		
		Logger.reportEvent(this, "网络防火墙", 0);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		// Returning true without calling super consumes the armed back press, so it does not
		// finish the activity here; applyRules runs only on the first such press.
		if(KeyEvent.KEYCODE_BACK == keyCode && exitArmed){
			if(!exitPending){
				exitPending = true;
				applyRules();
			}
		}else{
			result = super.onKeyUp(keyCode, event);
		}
		
		return result;
	}
	
}

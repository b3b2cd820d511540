/*
 * Shows this month's per-app traffic ranking in a plain list, filled by a TrafficRankAdapter over
 * a TrafficStatsDb. Each onResume rebuilds packageInfoMap from the installed packages, keyed by
 * uid, and then reloads the adapter. A tap looks up the row's uid in that map and opens
 * ApkInfoActivity for the matching package. The menu key popup and the options menu offer clearing
 * this month's statistics and, on rooted devices, opening the firewall. onDestroy releases the
 * adapter, empties the map and closes the database.
 */
package com.jallaren.antivirus.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PopupHelper;
import com.jallaren.antivirus.trafficmonitor.MonthAppStats;
import com.jallaren.antivirus.trafficmonitor.TrafficStatsDb;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RankMonthlyActivity extends ListActivity implements View.OnClickListener,PopupWindow.OnDismissListener {

	TrafficRankAdapter adapter;
	TrafficStatsDb trafficMonitor;	
	ImageView moreButton ;
	String[] menuItems;
	
	/**
	 * Maps uid to PackageInfo. Packages that share a uid overwrite each other, so only the last
	 * one returned by the package manager is kept. It is set to null in onDestroy.
	 */
	public HashMap packageInfoMap = new HashMap();

	/**
	 * Created together with the activity and given this activity, so that popup selections can
	 * call back into refreshData.
	 */
	AdapterView.OnItemClickListener itemClickListener = new MonthlyRankItemClickListener(this);

	/**
	 * Returns an explicit intent aimed at this activity; the caller starts it.
	 */
	public static Intent createIntent(Context context) {
		Intent i = new Intent();
		i.setClass(context, RankMonthlyActivity.class);
		return i;
	}
		
	/**
	 * The adapter reads from trafficMonitor, so the database must be opened before this is called.
	 */
	private void initAdapter() {
		adapter = new TrafficRankAdapter(this, trafficMonitor);
		setListAdapter(adapter);
	}

	/**
	 * This month's rows are deleted before the reload so that the list shows the cleared state.
	 */
	final void refreshData() {
		trafficMonitor.clearMonthAppStats();
		adapter.reload();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requested before setContentView, since window features cannot be added after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rank_monthly);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Opened with the activity as context and closed in onDestroy.
		trafficMonitor = new TrafficStatsDb(this, false);

		TextView appName = (TextView) findViewById(R.id.activity_name);
		appName.setText(R.string.tab_text_flow_rank_month);

		initAdapter();

		// The popup gets the firewall entry only when the device is rooted, matching the options
		// menu below.
		if (!CloudUploadManager.isRooted()) {
			menuItems =	new String[] { getString(R.string.clean_flow_rank) };
		} else {
			menuItems =	new String[] { getString(R.string.clean_flow_rank),
					getString(R.string.enter_fire_wall) };
		}
		moreButton = (ImageView) findViewById(R.id.actionbar_more);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setOnClickListener(new MonthlyRankMenuClickListener(this));
		
		
		// Logs the general ranking event and also the monthly one.
		LogUtil.log(LogEvents.TRAFFIC_RANK);
		LogUtil.log(LogEvents.TRAFFIC_RANK_MONTHLY);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.traffic_rank_root_menu, menu);

		// Relies on the firewall item being the last item in the inflated menu.
		MenuItem fireWall = menu.getItem(menu.size() - 1);

		if (!CloudUploadManager.isRooted()) {
			fireWall.setVisible(false);
		} else {
			fireWall.setVisible(true);
		}
		
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();		
		// Each resource is released once and then set to null, so a second call skips them.
		if( adapter != null ) {
			adapter.release();
			adapter = null;
		}
		if (packageInfoMap != null) {
			packageInfoMap.clear();
			packageInfoMap = null;
		}
		if (trafficMonitor != null) {
			trafficMonitor.close();
			trafficMonitor = null;
		}
	}
	
	@Override
	public void onDismiss() {
		// Restores the normal background of the more button after the popup closes.
		moreButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_settings_menu));	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval = false;
		// Consumes the menu key by showing the popup with the button drawn as pressed; other keys
		// get the default handling.
		if( keyCode == KeyEvent.KEYCODE_MENU && menuItems != null ) {
			moreButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_settings_menu_pressed));    		      
		       
			PopupHelper.showListPopup( 
					RankMonthlyActivity.this, 
		       		menuItems, 
		       		itemClickListener, 
		       		moreButton, this);
			retval = true;
		}
		else {
			retval = super.onKeyDown(keyCode, event);
		}

		return retval;
	}
	
	@Override
	protected void onListItemClick(ListView listView, View v, int position, long id) {
		// The position indexes the adapter's ranked rows, and the row's uid selects the installed
		// package.
		MonthAppStats item = adapter.getRankItem(position);
	      
		PackageManager packageManager = getPackageManager();
	      
		String packageName = null;
		String applicationName = null;
		boolean sysApp = false;
	      
		// If the uid has no entry, or loading the label throws, the names stay null and the tap
		// does nothing.
		try {
			PackageInfo packageInfo = (PackageInfo) packageInfoMap.get(item.uid);
	 
	      	if (packageInfo != null) {
		      	packageName = packageInfo.packageName;
		      	applicationName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
		      	// The system-app flag becomes hide_uninst_btn, so the detail screen is told to
		      	// hide its uninstall button for system apps.
		      	sysApp = FileSizeFormatter.isSystemApp( packageInfo.applicationInfo );
			}
		} 	    
		catch (Exception excp) {
		}

		if( packageName != null && applicationName != null ) {
	    	 Intent activity = new Intent();
	    	 activity.setClass(this, ApkInfoActivity.class);
	    	 activity.putExtra("package_name", packageName );	
	    	 activity.putExtra("apk_name", applicationName );	
	    	 activity.putExtra("hide_uninst_btn", sysApp );	
	    	 startActivity(activity);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The result of the default handling is discarded; unknown ids return false.
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
			case R.id.enter_fire_wall: {
				Intent firewall = new Intent(this,FirewallMain.class);
				startActivity(firewall);
				return true;
			}
			case R.id.clear_traffic_data: {
				refreshData();
				return true;
			}
		}
			
		return false;
	}
	
	@Override
	protected void onResume() {
		// The map is rebuilt from scratch so that installs and removals made while the activity
		// was away are reflected before the adapter reloads.
		packageInfoMap.clear();
		PackageManager packageManager = getPackageManager();
		List resolveInfoList = packageManager.getInstalledPackages (0 );
		Iterator resolveInfoIterator = resolveInfoList.iterator();
		while (resolveInfoIterator.hasNext()) {
			PackageInfo resolveInfo = (PackageInfo) resolveInfoIterator.next();

			packageInfoMap.put(resolveInfo.applicationInfo.uid, resolveInfo);
		}
		adapter.reload();
		super.onResume();
	}
}

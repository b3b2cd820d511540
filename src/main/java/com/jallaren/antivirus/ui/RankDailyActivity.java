/*
 * Shows today's per-app network traffic ranking as an expandable list, filled by a
 * DailyRankAdapter that reads from a TrafficStatsDb opened in onCreate. A popup opened with the
 * menu key and the options menu both offer clearing today's statistics, and on rooted devices they
 * also offer opening the firewall screen. Each onResume reloads the adapter so the ranking stays
 * current, and onDestroy releases the adapter's app info and closes the database. The adapter and
 * the popup listeners get this activity so they can call back into confirmUninstall and
 * refreshData.
 */
package com.jallaren.antivirus.ui;

import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PopupHelper;
import com.jallaren.antivirus.trafficmonitor.TrafficStatsDb;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.Comparator;

public class RankDailyActivity extends ExpandableListActivity implements View.OnClickListener,PopupWindow.OnDismissListener {

	DailyRankAdapter adapter;
	TrafficStatsDb trafficMonitor;	
	ProgressDialog progressDialog;
	ImageView moreButton ;
	String[] menuItems;
	
	/**
	 * Set to this app's own package name in onCreate.
	 */
	String packageName = null;
	/**
	 * Remains null if the color list cannot be loaded in onCreate.
	 */
	ColorStateList itemColors = null;

	/**
	 * Built when the activity is constructed, so it holds a reference to this activity before
	 * onCreate runs.
	 */
	final Comparator comparator = new TrafficComparator(this);
	AdapterView.OnItemClickListener itemClickListener = new RankDailyItemClickListener(this);

	/**
	 * Returns an explicit intent aimed at this activity; the caller starts it.
	 */
	public static Intent createIntent(Context context) {
		Intent i = new Intent();
		i.setClass(context, RankDailyActivity.class);
		return i;
	}
			
	/**
	 * trafficMonitor must already be open because the adapter reads from it, so onCreate calls
	 * this only after creating the database.
	 */
	private void initAdapter() {
		adapter = new DailyRankAdapter(this, this, trafficMonitor);
		setListAdapter(adapter);
	}

	/**
	 * Looks up the app's label so the confirm dialog can name it, then passes the package to
	 * ClearConfirmListener for the OK button. If the package is not installed or anything else
	 * throws, the trace is printed and no dialog appears.
	 */
	void confirmUninstall(String packageName) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			CharSequence applicationName = pkgInfo.applicationInfo.loadLabel(pm);

			DialogUtil.showConfirmDialog(
					this, 
					String.format( getString(R.string.confirm_uninstall_software), applicationName ),
					R.string.title_warm_reminder,
					R.string.label_ok,
					R.string.label_cancel,
					new ClearConfirmListener(this, packageName),
					new DialogCancelListener(this));
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}	

	/**
	 * Today's rows are cleared in the database before the reload, because reloading first would
	 * bring the old figures back into the list.
	 */
	final void refreshData() {
		trafficMonitor.clearDayAppStats();
		adapter.reload();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Opens the detail screen for the tapped child and then returns whatever the default handling
	 * returns.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		adapter.openAppDetail(groupPosition,childPosition);
		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		packageName = getPackageName();

		// Must come before setContentView, because a window feature cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.rank_daily);

		// Uses the application context so the database is not tied to this activity's lifetime; it
		// is closed in onDestroy.
		trafficMonitor = new TrafficStatsDb(getApplicationContext(), false);

		TextView appName = (TextView) findViewById(R.id.activity_name);
		appName.setText(R.string.tab_text_flow_rank_today);


		// Converts 25 dp to pixels, rounded to the nearest pixel: at density 1.5 it gives 37.5 +
		// 0.5 = 38. On a screen 480 pixels wide, wrapType is 442 and the indicator bounds become
		// 404 to 442.
		final int dpi = (int) (((double) getResources().getDisplayMetrics().density * 25) + 0.5);
		final int screenWidth = getResources().getDisplayMetrics().widthPixels;
		final int wrapType = (screenWidth - dpi);
		getExpandableListView().setGroupIndicator(null);
		getExpandableListView().setIndicatorBounds(wrapType-dpi, wrapType);
		initAdapter();
		try {
			itemColors = getResources().getColorStateList(R.color.list_item_color_list);
		} catch (Exception exc) {
		}

		// Expands the first group only when the list has rows, and any error from expanding is
		// ignored so the screen still opens.
		if( getExpandableListView().getAdapter().getCount() > 0 ) {
			try {
				getExpandableListView().expandGroup(0);
			}
			catch( Exception ignored ) { }
		}
		
		// Prepared ahead as a spinner that cannot be cancelled and shows the uninstalling message.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.package_manager_label_uninstalling));

		
		// The firewall entry is offered only on rooted devices, so the popup has one entry or two.
		if (!CloudUploadManager.isRooted()) {
			menuItems =	new String[] { getString(R.string.clean_flow_rank) };
		} else {
			menuItems =	new String[] { getString(R.string.clean_flow_rank),
					getString(R.string.enter_fire_wall) };
		}
		moreButton = (ImageView) findViewById(R.id.actionbar_more);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setOnClickListener(new RankDailyMenuListener(this));
		
		LogUtil.log(LogEvents.TRAFFIC_RANK);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.traffic_rank_root_menu, menu);

		// Assumes the firewall item is the last item in the inflated menu; it is hidden unless the
		// device is rooted.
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
		// Clears the adapter's cached app info before dropping it, and closes the database once,
		// so a second pass finds nulls and skips both.
		if( adapter != null ) {
			adapter.clearAppInfo();
			adapter = null;
		}
		if (trafficMonitor != null) {
			trafficMonitor.close();
			trafficMonitor = null;
		}
	}
	
	@Override
	public void onDismiss() {
		// Puts back the normal button background that onKeyDown swapped for the pressed one while
		// the popup was open.
		moreButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_settings_menu));	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval = false;
		// The menu key is consumed to show the popup anchored on the more button. menuItems is
		// always set in onCreate, so the null check matters only for keys that arrive before that.
		if( keyCode == KeyEvent.KEYCODE_MENU && menuItems != null ) {
			moreButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_settings_menu_pressed));
			
			PopupHelper.showListPopup( 
					RankDailyActivity.this, 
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
	public boolean onOptionsItemSelected(MenuItem item) {
		// The result of the default handling is ignored; ids not listed below return false.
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
		// Reloads and redraws before the activity becomes visible again, picking up traffic
		// counted while it was in the background.
		adapter.reload();
		adapter.notifyDataSetChanged();
		super.onResume();
	}
}

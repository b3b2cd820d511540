/*
 * Lists purchase links from AppListManager.getFBuyUrls, held as VersionInfo items, and opens the
 * tapped one in a browser. The list is rebuilt on each resume. A tap reads the address from the
 * item's getBuildTime value, adds a scheme when it has none, starts an ACTION_VIEW intent and logs
 * the click.
 */
package com.jallaren.antivirus.protection;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.cloud.config.VersionInfo;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.ui.BaseListActivity;
import com.nqmobile.antivirus20.retail.R;

import java.util.List;

public class BuyUrlProtectionActivity extends BaseListActivity {

	private ListView listView;
	private BuyUrlAdapter adapter;

	private void loadList() {
		listView = getListView();

		List<VersionInfo> list = AppListManager.getFBuyUrls(this);
		// A null list leaves the adapter as it was, which is null if no list ever loaded, and
		// onListItemClick then returns early.
		if (list != null) {
			adapter = new BuyUrlAdapter(this, list);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.protection_buyurl);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		TextView activityName = (TextView) findViewById(R.id.activity_name);
		activityName.setText(R.string.payurl_protection_title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (adapter == null) {
			return;
		}
		VersionInfo item = adapter.getItemAt(position);
		// The address comes from getBuildTime; a null value skips both the opening and the
		// logging.
		String urlString = item.getBuildTime();
		if (urlString != null) {
			if (!urlString.contains("http://") && !urlString.contains("https://")) {
				urlString = "http://" + urlString;
			}
			// Any exception from startActivity, such as no app handling the address, is caught, so
			// the click is still logged below.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(urlString));
				startActivity(intent);
			} catch (Exception e) {
			}

			LogUtil.log(LogEvents.BUY_URL_CLICK);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadList();
	}
}

package com.jallaren.antivirus.log;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import com.nqmobile.antivirus20.retail.R;

/**
 * The log manager: an operation tab (LogOperateActivity) and a threat tab (LogThreatActivity).
 * Under the tabs a marker view shows which one is selected.
 */
public class LogManageActivity extends TabActivity {
	View guardTabView;
	View defaultTabView;
	View threatTabView;

	public static Intent createIntent(Context context) {
		return new Intent(context, LogManageActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android refuses the feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.log_manage);
		guardTabView = findViewById(R.id.log_tab_guard_mark);
		defaultTabView = findViewById(R.id.log_tab_operate_mark);
		threatTabView = findViewById(R.id.log_tab_threat_mark);

		TabHost tabHost = getTabHost();
		// The tab tags "log_operate" and "log_threat" are what onTabChanged receives.
		tabHost.addTab(tabHost.newTabSpec("log_operate")
				.setIndicator(getString(R.string.log_tab_operate))
				.setContent(new Intent(this, LogOperateActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("log_threat")
				.setIndicator(getString(R.string.log_tab_threat))
				.setContent(new Intent(this, LogThreatActivity.class)));
		LogTabChangeListener listener = new LogTabChangeListener(this);
		tabHost.setOnTabChangedListener(listener);
		// The listener was set after the first tab became current and does not fire for it, so it
		// is called once here to place the marker.
		listener.onTabChanged(tabHost.getCurrentTabTag());
	}
}

/*
 * Shows the latest virus forecast entry stored in AppSettings. Fixed labels from string resources
 * appear next to the saved name, alias, level and description values. The update button is wired
 * to VirusForecastFixListener and the detail text to VirusForecastWebListener, and a view event
 * carrying the forecast name is logged. The alias row is hidden when no alias is stored; the other
 * rows always show, even when their values are empty.
 */
package com.jallaren.antivirus.scan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.nqmobile.antivirus20.retail.R;

public class VirusForecastActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView, because requestWindowFeature fails
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.virus_forecast);
		((TextView)findViewById(R.id.activity_name)).setText(R.string.virus_forecast);
		
		String updateDbVirusforecastName = getString(R.string.update_db_virusforecast_name);
		String updateDbVirusforecastAlias = getString(R.string.update_db_virusforecast_alias);
		String updateDbVirusforecastLevel = getString(R.string.update_db_virusforecast_level);
		String updateDbVirusforecastDesc = getString(R.string.update_db_virusforecast_desc);
		
		TextView updateDbVirusforecastNameTV = (TextView)findViewById(R.id.update_db_virusforecast_name_tv);
		TextView updateDbVirusforecastNameInfo = (TextView)findViewById(R.id.update_db_virusforecast_name_info);
		
		TextView updateDbVirusforecastAliasTV = (TextView)findViewById(R.id.update_db_virusforecast_alias_tv);
		TextView updateDbVirusforecastAliasInfo = (TextView)findViewById(R.id.update_db_virusforecast_alias_info);
		
		TextView updateDbVirusforecastLeveTV = (TextView)findViewById(R.id.update_db_virusforecast_level_tv);
		TextView updateDbVirusforecastLevelInfo = (TextView)findViewById(R.id.update_db_virusforecast_level_info);
		
		TextView updateDbVirusforecastDescTV = (TextView)findViewById(R.id.update_db_virusforecast_desc_tv);
		TextView updateDbVirusforecastDescInfo = (TextView)findViewById(R.id.update_db_virusforecast_desc_content);
		
		// The listener gets this activity, so clicking the update button acts from this screen.
		findViewById(R.id.update_avlib).setOnClickListener(new VirusForecastFixListener(this));
		
		updateDbVirusforecastNameTV.setText(updateDbVirusforecastName);
		updateDbVirusforecastNameInfo.setText(AppSettings.getString(getApplicationContext(),GeneralPref.virusforecastname));
		
		updateDbVirusforecastAliasTV.setText(updateDbVirusforecastAlias);
		updateDbVirusforecastAliasInfo.setText(AppSettings.getString(getApplicationContext(),GeneralPref.virusforecastalias));
		
		updateDbVirusforecastLeveTV.setText(updateDbVirusforecastLevel);
		updateDbVirusforecastLevelInfo.setText(AppSettings.getString(getApplicationContext(),GeneralPref.virusforecastlevel));
		
		updateDbVirusforecastDescTV.setText(updateDbVirusforecastDesc);
		updateDbVirusforecastDescInfo.setText(AppSettings.getString(getApplicationContext(),GeneralPref.virusforecastdesc));
		
		// The alias is read from settings again rather than from the view. An empty or null value
		// hides both the label and the value.
		if (TextUtils.isEmpty(AppSettings.getString(getApplicationContext(),GeneralPref.virusforecastalias))) {
			updateDbVirusforecastAliasTV.setVisibility(View.GONE);
			updateDbVirusforecastAliasInfo.setVisibility(View.GONE);
		}
		
		((TextView)findViewById(R.id.update_db_virusforecast_detail_tv)).setOnClickListener(new VirusForecastWebListener(this));
		
		// This runs in onCreate, so every creation of the screen logs another view event with the
		// stored forecast name.
		LogUtil.log(LogEvents.VIRUS_FORECAST_VIEW,AppSettings.getString(this.getApplicationContext(),
				GeneralPref.virusforecastname));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}

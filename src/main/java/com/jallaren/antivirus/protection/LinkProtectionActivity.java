/*
 * Switches link protection. Each resume reads MainPref.IsRunWebBlock, which is true when unset,
 * hooks the switch button and redraws. A toggle flips the flag, saves it, sends command 3 to
 * MainService with BlockCommand 1 for on or 2 for off, and also stores the flag as
 * MeterPref.internet_protection. Unlike the account and payment screens, the command depends on
 * this flag alone.
 */
package com.jallaren.antivirus.protection;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.MeterPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

public class LinkProtectionActivity extends Activity {

	/**
	 * Mirrors IsRunWebBlock; loadState sets it and toggle flips it.
	 */
	boolean enabled = true;

	private void loadState() {
		enabled = PrefsAccessor.getBooleanWithDefault(this,
				MainPref.IsRunWebBlock, true);

		LinearLayout layout = (LinearLayout) findViewById(R.id.switch_button);
		// Attached on each resume, but it is the same listener object each time.
		layout.setOnClickListener(clickListener);

		updateSwitch();
	}

	/**
	 * Both branches set every view's background, text and color, so nothing left from the other
	 * state stays on screen; each redraw also logs the state.
	 */
	private void updateSwitch() {
		LinearLayout layoutSwitch = (LinearLayout) findViewById(R.id.layout_id);

		TextView switchDesc = (TextView) findViewById(R.id.switch_desc);
		LinearLayout switchBt = (LinearLayout) findViewById(R.id.switch_button);
		TextView switchBtText = (TextView) findViewById(R.id.switch_bt_text);
		ImageView switchIcon = (ImageView) findViewById(R.id.switch_icon);
		TextView switchState = (TextView) findViewById(R.id.switch_state);

		if (enabled) {
			layoutSwitch.setBackgroundResource(R.color.nq_color_white);
			switchBt.setBackgroundResource(R.drawable.button_white_circle_sel);
			switchBtText.setText(R.string.label_close);
			switchBtText.setTextColor(getResources().getColor(
					R.color.nq_color_purple));

			switchState.setText(R.string.meter_traffic_alert_summary_on);
			switchState.setTextColor(getResources().getColor(
					R.color.nq_color_stateopen_txt));
			// Formats the days since the stored link-protection start time into the on text, which
			// is parsed as HTML.
			String switchDescOn = getResources()
					.getString(
							R.string.link_protection_list_content_on,
							AntivirusHelper.getDaysSince(this,
									GeneralPref.link_protection_on_time));
			switchDesc.setText(Html.fromHtml(switchDescOn));
			switchDesc.setTextColor(getResources().getColor(
					R.color.nq_color_swtichclose_txt));
			switchIcon.setImageResource(R.drawable.switch_open);
			LogUtil.log(LogEvents.LINK_PROTECTION_STATE, "1");
		} else {
			layoutSwitch.setBackgroundResource(R.color.nq_color_switchclose_bg);
			switchBt.setBackgroundResource(R.drawable.button_purple_white_sel);
			switchBtText.setText(R.string.label_start);
			switchBtText.setTextColor(getResources().getColor(
					R.color.nq_color_swtichopen_txt));

			switchDesc.setText(R.string.link_protection_list_content_off);
			switchDesc.setTextColor(getResources().getColor(
					R.color.nq_color_swtichopen_txt));
			switchIcon.setImageResource(R.drawable.switch_close);
			switchState.setText(R.string.un_opened);
			switchState.setTextColor(getResources().getColor(
					R.color.nq_color_swtichopen_txt));
			LogUtil.log(LogEvents.LINK_PROTECTION_STATE, "0");
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			toggle();
		}
	};

	/**
	 * Flips the flag first, because the preference, the BlockCommand value and the meter
	 * preference all take the new value.
	 */
	final void toggle() {
		enabled = !enabled;

		PrefsAccessor.putBoolean(this, MainPref.IsRunWebBlock, enabled);
		Intent localIntent = MainService.createCommandIntent(this, 3);
		localIntent.putExtra("BlockCommand", enabled ? 1 : 2);
		startService(localIntent);

		// The same state is stored a second time in the default preferences, under the meter's
		// internet_protection key.
		PrefsManager.getInstance(this).defaultPrefs.put(
				MeterPref.internet_protection, Boolean.valueOf(enabled));

		updateSwitch();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.protection_link);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		TextView activityName = (TextView) findViewById(R.id.activity_name);
		activityName.setText(R.string.link_protection_list_title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadState();
	}
}

/*
 * Shows the privacy hub screen, with three rows that lead to the private space, the
 * anti-eavesdropping settings and the privacy visit report, each through its own click listener. A
 * one-entry popup holding the feedback label opens from either the more button or the hardware
 * menu key. While it is open, the more button shows its pressed drawable; onDismiss, as the
 * OnDismissListener handed to PopupHelper, restores the normal one. onResume registers the
 * activity with ActivityHolder and decides whether the private-space row is shown, and onPause
 * releases the activity.
 */
package com.jallaren.antivirus.privatesoft;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.PopupHelper;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

public class PrivacyProtection extends Activity implements PopupWindow.OnDismissListener {
	private RelativeLayout privateSpaceLayout;
	private RelativeLayout antiEavesdropLayout;
	private RelativeLayout visitReportLayout;
	private TextView spaceNameText;

	private View.OnClickListener privateSpaceListener = new PrivateSpaceClickListener(
			this);

	private View.OnClickListener antiEavesdropListener = new EavesdroppingSettingClickListener(
			this);

	private View.OnClickListener visitReportListener = new PrivacyReportOpenListener(
			this);

	/**
	 * Package-visible, like menuItems and moreButton, so PrivacyProtectionMoreListener can open
	 * the same popup as the menu key.
	 */
	AdapterView.OnItemClickListener menuItemClickListener = new PrivacyProtectionItemClickListener(
			this);

	String[] menuItems;

	ImageView moreButton;

	private void initViews() {
		((TextView) findViewById(R.id.activity_name))
				.setText(R.string.label_privacyprotection);
		privateSpaceLayout = (RelativeLayout) findViewById(R.id.layout_private_space);
		antiEavesdropLayout = (RelativeLayout) findViewById(R.id.layout_anti_eavesdropping);
		visitReportLayout = (RelativeLayout) findViewById(R.id.layout_privacy_visit_report);
		spaceNameText = (TextView) findViewById(R.id.protection_privacy_space_name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.privacyprotection);
		initViews();
		privateSpaceLayout.setOnClickListener(privateSpaceListener);
		antiEavesdropLayout.setOnClickListener(antiEavesdropListener);
		visitReportLayout.setOnClickListener(visitReportListener);

		// A one-entry array; the menu key opens the popup only once this is non-null.
		menuItems = new String[] { getString(R.string.label_advice_feedback) };

		moreButton = (ImageView) findViewById(R.id.actionbar_more);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setOnClickListener(new PrivacyProtectionMoreListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.addvice_feedback_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		privateSpaceLayout = null;
		antiEavesdropLayout = null;
		visitReportLayout = null;
	}

	@Override
	public void onDismiss() {
		moreButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.custom_settings_menu));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed here and shows the popup instead of the options menu built in
		// onCreateOptionsMenu; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU && menuItems != null) {
			moreButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.custom_settings_menu_pressed));
			PopupHelper.showListPopup(this, menuItems, menuItemClickListener,
					moreButton, this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, handled or not; only the feedback id has an action.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.updatedb_advice_feedback:
			AntivirusHelper.openFeedback((Context) this);
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityHolder.releaseActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityHolder.setActivity(this);
		// The row is hidden only when the hide setting is on and the package is installed. For
		// example, with the setting on but the package absent, the row stays visible. Because this
		// runs on each resume, changes made on other screens show on return.
		if (AppSettings.getHideSecretBox(this)
				&& FileSizeFormatter.findInstalledPackage(this,
						"com.jallaren.ps") != null) {
			privateSpaceLayout.setVisibility(View.GONE);
		} else {
			privateSpaceLayout.setVisibility(View.VISIBLE);
		}
		spaceNameText.setText(R.string.nq_secret_box_image_txt);
	}

}

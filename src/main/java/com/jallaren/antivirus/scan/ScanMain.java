/*
 * Shows the virus-scan home screen. onCreate attaches listener objects, built in field
 * initializers, to each block row, the upgrade and database-update buttons and the overflow
 * button. onResume refreshes the database-version label, the freshness tip and the upgrade button
 * each time the screen comes back. The overflow button and the hardware menu key both open a list
 * popup through showMoreMenu, and onDismiss restores the button background that showMoreMenu
 * changed. A usage event is reported on create and again on destroy.
 */
package com.jallaren.antivirus.scan;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PopupHelper;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.softsetting.SoftsecuritySetting;
import com.nqmobile.antivirus20.retail.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScanMain extends BaseActivity implements PopupWindow.OnDismissListener {
	boolean commonCheckPassed = VirusNotifier.isEnabled();
	private ImageView moreButton;
	private String[] menuTitles;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.reportEvent(ScanMain.this, "病毒查杀", 1);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scan_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        TextView activityName = (TextView) findViewById(R.id.activity_name);
		activityName.setText(R.string.act_name_virus_sacn);
        findViewById(R.id.scan_main_block_line0).setOnClickListener(line0ClickListener);
        findViewById(R.id.scan_main_block_line1).setOnClickListener(line1ClickListener);
        findViewById(R.id.scan_main_block_line2).setOnClickListener(line2ClickListener);
        findViewById(R.id.scan_main_block_line3).setOnClickListener(line3ClickListener);
        findViewById(R.id.scan_main_block_line4).setOnClickListener(line4ClickListener);
        findViewById(R.id.scan_main_block_line5).setOnClickListener(line5ClickListener);
		((Button) findViewById(R.id.upgrade_btn)).setOnClickListener(upgradeClickListener);
        findViewById(R.id.update_db_updatedb).setOnClickListener(new VirusDbCheckClickListener(this));
        moreButton = (ImageView)findViewById(R.id.actionbar_more);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(moreClickListener);
        // Built once per creation from string resources; showMoreMenu passes these two titles to
        // the popup list.
        menuTitles =  new String[]{getResources().getString(R.string.label_setting),
				getResources().getString(R.string.feedback_title)};
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.scan_main_menu, menu);
		return true;
	}
	
	@Override
	public void onDestroy() {
        super.onDestroy();
		Logger.reportEvent(ScanMain.this, "病毒查杀", 0);
	}
	
	@Override
	public void onDismiss() {
		moreButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_settings_menu));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// The menu key opens the same popup as the overflow button and is consumed, so the system
		// options menu is not shown for it.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMoreMenu();
			consumed = true;
		} else {
			consumed =  super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch(item.getItemId()) {
		case R.id.scan_main_menuitem_setting:
		        Intent intent = new Intent(this, SoftsecuritySetting.class);
		        startActivity(intent);
		        break;
		
		case R.id.scan_main_feedback:
			AntivirusHelper.openFeedback(this);
			
			break;
		}
		// Returns true for every item, including ids that match no case of the switch.
		return true;
	}
	
	@Override
	public void onPause() {
        super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.logDebug("ScanMain", "onResume");

        String version = MembershipUtil.getLatestVirusVersion(getApplicationContext());
        // The stored database version, falling back to a fixed version string when none has been
        // saved.
        String cuur_ver = PrefsAccessor.getStringWithDefault(this, MainPref.virusDBVer, "2014042401");
        // flag is true when the latest version does not sort after the stored one; compareTo is
        // lexicographic, which matches numeric order only for digit strings of equal length.
        boolean flag = (version.compareTo(cuur_ver)) > 0 ? false : true;

		RelativeLayout base_ver_rl = (RelativeLayout) findViewById(R.id.database_vesion);
		TextView base_ver_tv = (TextView) findViewById(R.id.database_vesion_text);
        
        // The first eight characters are shown as year-month-day, split 4-2-2 and joined with
        // dashes, so any characters after the eighth do not appear; shorter values are shown
        // unchanged.
        if(cuur_ver.length()>=8){
        	String year  = cuur_ver.substring(0, 4);
            String month = cuur_ver.substring(4, 6);
            String day   = cuur_ver.substring(6, 8);
            String fullDate = year+"-"+month+"-"+day;
    		base_ver_rl.setVisibility(View.VISIBLE);
    		base_ver_tv.setText(getString(R.string.text_virus_libver) + " " + fullDate);
            
        }else{
    		base_ver_rl.setVisibility(View.VISIBLE);
    		base_ver_tv.setText(getString(R.string.text_virus_libver) + " " + cuur_ver);
        }

        // Fallback date parts used when the stored version cannot be read as digits.
        int curr_year = 2011;
        int curr_month = 6;
        int curr_day = 10;
        // A stored version shorter than eight characters makes substring throw
        // StringIndexOutOfBoundsException, which is handled like a parse failure.
        try {
        	curr_year = Integer.parseInt(cuur_ver.substring(0, 4));
			curr_month = Integer.parseInt(cuur_ver.substring(4, 6));
			curr_day = Integer.parseInt(cuur_ver.substring(6, 8));
		} catch (NumberFormatException | StringIndexOutOfBoundsException e) {
			curr_year = 2011;
			curr_month = 6;
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		Date now = new Date();
		long dd = 0;
		try {
			Date d_curr = format.parse(curr_year + "/" + curr_month + "/" + curr_day);
			// Formatting and reparsing today drops the time of day, so both dates fall at midnight
			// and the difference divides into whole days; for example, a database date 14 days
			// back gives 14 * 86,400,000 ms, so dd is 14.
			Date now_tmp = format.parse(format.format(now));
			long diff = now_tmp.getTime() - d_curr.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			dd = days;
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		//LibDate is less than 15 days
		boolean libDateFlag = (dd < 15) ? true : false;

		//final make sure whether lib is newest
		if (flag && libDateFlag) {
			flag = true;
		} else {
			flag = false;
		}

		TextView update_db_text = (TextView)findViewById(R.id.update_db_version_tip);
		RelativeLayout a_area = (RelativeLayout)findViewById(R.id.a_area);
		ImageView close = (ImageView) findViewById(R.id.update_db_statusicon);
		String version_hint;
		if (flag) {
			version_hint = this.getString(R.string.scan_main_lastestversion);
			update_db_text.setTextColor(getResources().getColor(R.color.nq_color_a_area_text_purple));
			close.setImageResource(R.drawable.virus_update);
		} else {
			update_db_text.setTextColor(getResources().getColor(R.color.nq_color_dark_red));
			close.setImageResource(R.drawable.virus_update_no);
			version_hint = this.getString(R.string.security_report_antivirus_state_bad_dbexpire);
			// Only this branch sets the area background; the current-database branch leaves it as
			// it is.
			a_area.setBackgroundColor(getResources().getColor(R.color.nq_color_title_grey_bg));
		}
		// The tip strings are parsed as HTML, so markup inside the resources is rendered.
		update_db_text.setText(Html.fromHtml(version_hint));
		// Re-evaluated on every resume, so a membership change made on another screen shows when
		// the user returns.
		checkPayment();
	}
		
	private void checkPayment() {
		Button upgradeBtn = (Button) findViewById(R.id.upgrade_btn);
		// The button is hidden only for members for whom isUserTypeMember is false; non-members
		// and user-type members see it.
		if (!MembershipUtil.isMember(this) || MembershipUtil.isUserTypeMember(this)) {
			upgradeBtn.setVisibility(View.VISIBLE);
		} else {
			upgradeBtn.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Field initializers run before onCreate, so each listener already exists, holding this
	 * activity, when onCreate attaches it.
	 */
	private View.OnClickListener line2ClickListener= new FileManagerClickListener (this);
	private View.OnClickListener line0ClickListener= new  ScanActivityStartClickListener (this);   
	private View.OnClickListener line1ClickListener= new  QuickScanClickListener (this);
	private View.OnClickListener line3ClickListener= new  RealTimeProtectClickListener (this);
	private View.OnClickListener line5ClickListener= new  VirusForecastClickListener (this);
	private View.OnClickListener line4ClickListener= new LogManageClickListener (this);
	private View.OnClickListener upgradeClickListener = new VirusDbUpdateClickListener (this);
	private View.OnClickListener moreClickListener = new ScanMainRescanClickListener(this);
	
	private AdapterView.OnItemClickListener menuItemClickListener = new ScanMainItemClickListener(this);
	final void showMoreMenu() {
		// The pressed background stays until the popup is dismissed; this activity is passed as
		// the dismiss listener, and its onDismiss restores the normal drawable.
		moreButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_settings_menu_pressed));
		PopupHelper.showListPopup(this, menuTitles, menuItemClickListener, moreButton, this);
	}
}

/*
 * Shows the virus-database update screen and keeps its status current. onCreate wires the update
 * and membership buttons. If the intent carries an HTML message, it shows a yes/no dialog;
 * otherwise, if a main title is present, it calls checkPayment. onResume runs on every return to
 * the screen: it compares the stored database version with the latest known one, works out the
 * database's age in days from the version's leading yyyyMMdd digits, and redraws the status text,
 * icon, forecast rows and member section. The menu key opens a popup list, and onDismiss undoes
 * the pressed background that onKeyDown applies.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PopupHelper;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own popup dismiss listener, because onKeyDown passes this activity to
 * PopupHelper.showListPopup.
 */
public class UpdateDbActivity extends BaseActivity implements PopupWindow.OnDismissListener {
    /**
     * Set only in onCreate from the intent, falling back to 130 when there is no intent or no such
     * extra.
     */
    int updateFieldId;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_virus_db);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Intent intent = getIntent();
        if (intent != null) {
            // getIntExtra returns 130 when the extra is missing, so that case matches the
            // no-intent branch.
            updateFieldId = intent.getIntExtra("update_virus_field_id", 130);
        }else{
            updateFieldId = 130;
        }

        ((TextView) findViewById(R.id.activity_name)).setText(R.string.text_virus_update);

        LogEvents.record(LogEvents.UPDATE_DB_SHOWN);
        LogUtil.setLogDir(getApplicationContext());
        LogUtil.log(LogEvents.UPDATE_DB_SHOWN);

        findViewById(R.id.update_db_updatedb).setOnClickListener(
                new UpdateDbClickListener(this));
        findViewById(R.id.update_db_member).setOnClickListener(
                new MemberClickListener(this));

        Intent intent2 = getIntent();
        String showDialog = intent2.getStringExtra("showdialog");
        // A non-empty showdialog extra takes priority, so the mainTitle check and checkPayment are
        // reached only when showdialog is null or empty.
        if (!TextUtils.isEmpty(showDialog)) {
            WebView webView = new WebView(this);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.setBackgroundColor(Color.WHITE);
            // Wraps the supplied markup in a div that forces black text, to match the white
            // WebView background set just above.
            String dataStr = new StringBuilder().append("<div style=\"color: #000000\">")
                    .append(showDialog)
                    .append("</div>"). toString();
            // The encoding is given explicitly so that non-ASCII text in the extra renders as
            // utf-8.
            webView.loadDataWithBaseURL(null, dataStr, "text/html", "utf-8", null);
            
            LogEvents.record(LogEvents.UPDATE_DIALOG_SHOWN);
            LogUtil.log(LogEvents.UPDATE_DIALOG_SHOWN);
            ActivityHolder.showMessage(this, "1113");
            
            AlertDialog.Builder builder = DialogUtil.createBuilder(this);
            builder.setTitle(getString(R.string.text_avlib_update));
            builder.setView(webView);
            builder.setPositiveButton(getString(R.string.label_yes),
                    new PositiveClickListener(this));
            builder.setNegativeButton(getString(R.string.label_no),
                    new NegativeClickListener(this));

            // Back-press or outside-touch cancellation goes to its own listener rather than to the
            // No button's listener.
            builder.setOnCancelListener(new DialogCancelListener(this));
            builder.show();
        } else {
            String mainTitle = intent2.getStringExtra("mainTitle");
            if (!TextUtils.isEmpty(mainTitle)) {
                checkPayment();
            }
        }
        
	  	// A single-entry list used by the menu-key popup. onKeyDown falls back to the default
	  	// handling while this is null.
	  	menuItems = new String[] { 
	  	    getString(R.string.label_advice_feedback),
	    };
	  	
	    moreButton = (ImageView) findViewById(R.id.actionbar_more);
	    moreButton.setVisibility(View.VISIBLE);
	    // moreButton is assigned only here, so onKeyDown and onDismiss rely on onCreate having run
	    // first.
	    moreButton.setOnClickListener(new DbUpdateClickListener(this));
    }

    ImageView moreButton;
    String[] menuItems;
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.addvice_feedback_menu, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean response = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (menuItems != null) {
			    // Shows the pressed drawable while the popup is open. onDismiss restores the
			    // normal drawable when the popup closes.
			    moreButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_settings_menu_pressed));
		    	PopupHelper.showListPopup(this, menuItems,
		    			menuItemClickListener, moreButton, this);
		        response = true;
			} else {
				response = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			response = super.onKeyDown(keyCode, event);
			break;
		}
		return response;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
        case R.id.updatedb_advice_feedback:
    		AntivirusHelper.openFeedback((Context) this);
    		break;

		default:
			break;
		}
		// Returns true for every item, including unmatched ids, so each selection is reported as
		// consumed.
		return true;
	}
    
	final void checkPayment() {
        // The charge processor is started with a null second argument. The message, file log and
        // event records follow it.
        ChargeManager.startProcessor11(this, null);

        ActivityHolder.showMessage(this, "1114");
        
        // The file log is written under the app's private files directory.
        LogWriter.write(120, "", getFilesDir().getPath());
        
        LogEvents.record(LogEvents.UPDATE_STARTED);
        LogUtil.log(LogEvents.UPDATE_STARTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        String virusVersion = MembershipUtil.getLatestVirusVersion(this);
        // Falls back to "2014042401" when no database version has been stored.
        String updateVersion = PrefsAccessor.getStringWithDefault(this,
                MainPref.virusDBVer, "2014042401");

        boolean updated = true;
        // compareTo is lexicographic. For equal-length digit strings this matches numeric order,
        // so a latest version that sorts after the stored one marks the database as out of date.
        if (virusVersion.compareTo(updateVersion) > 0) {
            updated = false;
        }

        TextView updateTime = (TextView) findViewById(R.id.update_db_currentversion);

        String string1 = "";
        string1 += "<font color='#999999'><b>";

        // A version of eight or more characters is shown as a date built from its first eight
        // digits, so "2014042401" becomes "2014-04-24". A shorter version is shown as it is.
        if (updateVersion.length() >= 8) {
            StringBuilder builder2 = new StringBuilder();
            String updateDate = updateVersion.substring(0, 4) + "-"
                + updateVersion.substring(4, 6) + "-"
                + updateVersion.substring(6, 8);
            string1 = builder2.append(string1)
                    .append(this.getString(R.string.text_virus_libver))
                    .append(" ").append(updateDate).append("<br/>").toString();
        } else {
            StringBuilder builder3 = new StringBuilder();
            string1 = builder3.append(string1)
                    .append(this.getString(R.string.text_virus_libver))
                    .append(" ").append(updateVersion).append("<br/>").toString();
        }
        string1 = string1 + "</b></font>";

        // Fallback date parts for when the version cannot be parsed. If parsing fails partway,
        // both catches reset year and month, while currentDay keeps its initial 10 or any value
        // already parsed.
        int currentYear = 2011;
        int currentMonth = 6;
        int currentDay = 10;
        try {
            currentYear = Integer.parseInt(updateVersion.substring(0, 4));
            currentMonth = Integer.parseInt(updateVersion.substring(4, 6));
            currentDay = Integer.parseInt(updateVersion.substring(6, 8));
        } catch (NumberFormatException nf) {
            currentYear = 2011;
            currentMonth = 6;
        } catch (IndexOutOfBoundsException ie) {
            currentYear = 2011;
            currentMonth = 6;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date now = new Date();

        long day = 0;
        try {
            Date date = sdf.parse(currentYear + "/"
                    + currentMonth + "/" + currentDay);
            String nowDate = sdf.format(now);
            // Formatting now and parsing it back drops the time of day, so both dates are local
            // midnights and the difference counts whole calendar days.
            now = sdf.parse(nowDate);

            // Integer division by the milliseconds in a day truncates. For example, 16 days and 3
            // hours yields 16.
            day = (now.getTime() - date.getTime()) / 1000L / 60L / 60L / 24L;
        } catch (ParseException e) {
            // On a parse failure, day stays 0, so the age check below cannot mark the database
            // stale.
            e.printStackTrace();
        }

        // An age of 15 days or more marks the database out of date even when the version
        // comparison above found it current.
        if (day >= 15) {
            updated = false;
        }

        if (updated) {
            string1 += getString(R.string.update_db_lastestvirusdb);
        } else {
            string1 += getString(R.string.update_db_notlastestvirusdb_1);
            string1 += "<font color='red'><b>";
            // Ages over 30 days are shown in whole months by integer division, so 75 days shows "
            // 2 " months. Ages of 30 days or less are shown in days.
            if (day > 30) {
                string1 += " " + day / 30 + " ";
                string1 += getString(R.string.update_db_notlastestvirusdb_month)
                        + " ";
            } else {
                string1 += " " + day + " ";
                string1 += getString(R.string.update_db_notlastestvirusdb_day)
                        + " ";
            }
            string1 += "</b></font>";
            string1 += getString(R.string.update_db_notlastestvirusdb_2);
        }

        // Html.fromHtml turns the font and bold tags built above into styled text.
        updateTime.setText(Html.fromHtml(string1));

        ImageView statusIcon = (ImageView) findViewById(R.id.update_db_statusicon);

        if (!updated) {
            statusIcon.setImageResource(R.drawable.icon_status_danger);
        } else {
            statusIcon.setImageResource(R.drawable.icon_status_ok);
        }

        // Each forecast line is its label followed by the stored setting, so the label still shows
        // when the setting is empty.
        String virusForecastName = getString(R.string.update_db_virusforecast_name)
                + AppSettings.getString(getApplicationContext(),
                        GeneralPref.virusforecastname);
        String virusForecastAlias =  getString(R.string.update_db_virusforecast_alias)
                + AppSettings.getString(getApplicationContext(),
                        GeneralPref.virusforecastalias);
        String virusForecastLevel =  getString(R.string.update_db_virusforecast_level)
                + AppSettings.getString(getApplicationContext(),
                        GeneralPref.virusforecastlevel);
        String virusForecastDesc =  getString(R.string.update_db_virusforecast_desc)
                + AppSettings.getString(getApplicationContext(),
                        GeneralPref.virusforecastdesc);
        TextView virusForecastNameTv = (TextView) findViewById(R.id.update_db_virusforecast_name_tv);
        TextView virusForecastAliasTv = (TextView) findViewById(R.id.update_db_virusforecast_alias_tv);
        TextView virusForecastLevelTv = (TextView) findViewById(R.id.update_db_virusforecast_level_tv);
        TextView virusForecastDescTv = (TextView) findViewById(R.id.update_db_virusforecast_desc_tv);

        virusForecastNameTv.setText(virusForecastName);
        virusForecastAliasTv.setText(virusForecastAlias);
        virusForecastLevelTv.setText(virusForecastLevel);
        virusForecastDescTv.setText(virusForecastDesc);
        // Only the alias row is hidden when its setting is empty. The name, level and description
        // rows are always shown.
        if (TextUtils.isEmpty(AppSettings.getString(getApplicationContext(),
                GeneralPref.virusforecastalias))) {
            virusForecastAliasTv.setVisibility(View.GONE);
        }
        TextView updateToMember = (TextView) findViewById(R.id.update_db_virusforecast_detail_tv);
        updateToMember.setOnClickListener(new VirusForecastClickListener(this));

        LinearLayout memberLinearlayout = (LinearLayout) findViewById(R.id.update_db_member);
        TextView updatetomemberDesc = (TextView) findViewById(R.id.update_db_updatetomember_desc);

        // Members whose user-type check fails have the member section hidden, yet its text is
        // still set. Non-members always see the section with the upgrade prompt. Because
        // visibility is set again on every resume, a change in membership shows on return.
        if (MembershipUtil.isMember(this)) {
            if (!MembershipUtil.isUserTypeMember(this))
                memberLinearlayout.setVisibility(View.GONE);
            updatetomemberDesc.setText(R.string.update_db_membertip);
            
        } else {
        	memberLinearlayout.setVisibility(View.VISIBLE);
            updatetomemberDesc.setText(R.string.update_db_updatetomember);
        }
        
        // Called at the end of every resume, after all views have been refreshed.
        ActivityHolder.showMessage(this, "1400");
    }
    
	/**
	 * Initialised when the activity is constructed, before onCreate runs, and passed to the popup
	 * by onKeyDown.
	 */
	AdapterView.OnItemClickListener menuItemClickListener = new UpdateDbItemClickListener(
			this);	
	
	public void onDismiss(){
		// Restores the unpressed drawable whenever the popup closes, whether or not an item was
		// chosen.
		moreButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_settings_menu));
	}


}

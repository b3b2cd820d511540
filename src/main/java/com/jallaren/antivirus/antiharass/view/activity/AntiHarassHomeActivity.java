package com.jallaren.antivirus.antiharass.view.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.jallaren.antivirus.antiharass.sms.AntiHarassHandler;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.AntiharassPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.datetime.DateUtil;
import com.nqmobile.antivirus20.retail.R;

public class AntiHarassHomeActivity extends BaseActivity{
    int unreadCallsCount;
    int unreadSmsCount;

    private PreferenceStore preferences;
    private AntiHarassHandler antiharassManager;
    private ActionReceiver actionReceiver;
    
    private RelativeLayout blockHistoryLayout;
    private RelativeLayout blackListLayout;
    private RelativeLayout whiteListLayout;
    private RelativeLayout settingsLayout;
    private RelativeLayout spamDbInfoLayout;
    private RelativeLayout unreadCallsLayout;
    private RelativeLayout unreadSmsLayout;
    private LinearLayout upgradeLayout;
    private LinearLayout spamDbVersionLayout;

    private TextView featureInfoText;
    private TextView currentSettingsText;
    private TextView unreadCallsText;
    private TextView unreadSmsText;
    private TextView spamDbVersionText;
    private TextView spamDbInfoText;
    private ImageView antiharassIcon;
    
    private View.OnClickListener blockHistoryClickListener = new BlockHistoryClickListener(this);
    private View.OnClickListener blackListClickListener = new BlackListClickListener(this);
    private View.OnClickListener whiteListClickListener = new WhiteListClickListener(this);
    private View.OnClickListener settingsClickListener = new SettingsClickListener(this);
    private View.OnClickListener upgradeClickListener = new HomeOptionClickListener(this);
    private View.OnClickListener spamDbInfoClickListener = new HomeMenuClickListener(this);

    private void checkPayment() {
        TextView name = (TextView) findViewById(R.id.activity_name);
        name.setText(R.string.antiharass);
    }

    private String sendPaymentMessage(int type) {
        String message = "";
        switch (type) {
            case 0:
                message = getString(R.string.antiharass_blocked_list_enable);
                break;
            case 1:
                message = getString(R.string.antiharass_allowed_list_enable);
                break;
            case 2:
                message = getString(R.string.antiharass_allowed_list_contacts_enable);
                break;
        }
        return message;
    }
    
    private boolean isSpamDbOutdated(String lastUpdateTime) {
        long lastUpdateDate = DateUtil.parseTime(lastUpdateTime);
        // A missing or unparseable time is handled however DateUtil handles it; 21 or more days
        // since the last update counts as outdated, so an update 20 days ago still shows the spam
        // database as current.
        return DateUtil.daysSince(lastUpdateDate) >= 21;
    }

    private void initViews() {
        blockHistoryLayout = (RelativeLayout) findViewById(R.id.layout_block_history);
        blackListLayout = (RelativeLayout) findViewById(R.id.layout_black_list);
        whiteListLayout = (RelativeLayout) findViewById(R.id.layout_white_list);
        settingsLayout = (RelativeLayout) findViewById(R.id.layout_settings);
        spamDbInfoLayout = (RelativeLayout) findViewById(R.id.layout_spam_db_info);
        unreadCallsLayout = (RelativeLayout) findViewById(R.id.layout_unread_calls);
        unreadSmsLayout = (RelativeLayout) findViewById(R.id.layout_unread_sms);
        upgradeLayout = (LinearLayout) findViewById(R.id.layout_upgrade);
        spamDbVersionLayout = (LinearLayout) findViewById(R.id.layout_spam_db_version);

        featureInfoText = (TextView) findViewById(R.id.text_feature_info);
        currentSettingsText = (TextView) findViewById(R.id.text_current_settings);
        unreadCallsText = (TextView) findViewById(R.id.text_unread_calls);
        unreadSmsText = (TextView) findViewById(R.id.text_unread_sms);
        spamDbVersionText = (TextView) findViewById(R.id.antiharass_spam_db_version_textView);
        spamDbInfoText = (TextView) findViewById(R.id.text_spam_db_info);
        antiharassIcon = (ImageView) findViewById(R.id.image_antiharass_icon);
        
        updateSpamDbInfo();
        
        blockHistoryLayout.setOnClickListener(blockHistoryClickListener);
        blackListLayout.setOnClickListener(blackListClickListener);
        whiteListLayout.setOnClickListener(whiteListClickListener);
        settingsLayout.setOnClickListener(settingsClickListener);
        upgradeLayout.setOnClickListener(upgradeClickListener);

        spamDbInfoLayout.setOnClickListener(spamDbInfoClickListener);
    }

    final void refreshCounts() {
        // unreadCallsCount comes from getUnreadCalls and fills unreadCallsText; unreadSmsCount comes
        // from getUnreadSms and fills unreadSmsText.
        unreadCallsCount = getUnreadCalls();
        unreadCallsText.setText("" + unreadCallsCount);
        // Counts above 99 are capped on screen, so 150 shows as "99+"; the exact number is still
        // kept in the field.
        if (unreadCallsCount > 99) {
            unreadCallsText.setText("99+");
        }

        // Zero or a negative count gets the empty badge background; only a positive count gets the
        // highlighted one.
        if (unreadCallsCount > 0) {
            unreadCallsText.setBackgroundResource(R.drawable.icon_number_tip);
        } else {
            unreadCallsText.setBackgroundResource(R.drawable.icon_number_tip_none);
        }
        
        unreadSmsCount = getUnreadSms();
        unreadSmsText.setText("" + unreadSmsCount);
        if (unreadSmsCount > 99) {
            unreadSmsText.setText("99+");
        }

        if (unreadSmsCount > 0) {
            unreadSmsText.setBackgroundResource(R.drawable.icon_number_tip);
        } else {
            unreadSmsText.setBackgroundResource(R.drawable.icon_number_tip_none);
        }
        
        // Also re-run here so the database status is current each time the screen resumes, not
        // only at creation.
        updateSpamDbInfo();
    }

    private int getUnreadCalls() {
        // Blocked calls with read flag 0 are the count shown in the calls badge.
        return antiharassManager.countCallsByRead(0);
    }

    private int getUnreadSms() {
        // Blocked SMS with read flag 0 are the count shown in the SMS badge.
        return antiharassManager.countSmsByRead(0);
    }

    private void updateSpamDbInfo() {
        // When VirusNotifier is off, the version line is hidden and the outdated check is skipped,
        // so the icon keeps its layout default.
        if (!VirusNotifier.isEnabled()) {
            spamDbVersionLayout.setVisibility(View.GONE);
        } else {
            spamDbVersionLayout.setVisibility(View.VISIBLE);
            // Each version defaults to "2013010901" when it has never been stored, so a fresh
            // install still shows a combined version.
            String trashAndBlkWhtVersion = AntiharassHelper.newerDate(preferences.getString(
                    AntiharassPref.trash_sms_version, "2013010901"), preferences.getString(
					AntiharassPref.public_blackWhiteList_version, "2013010901"));
            spamDbVersionText.setText(getString(R.string.antiharass_spam_db_version, trashAndBlkWhtVersion));

            String lastUpdateTime = preferences.getString(AntiharassPref.spam_db_update_current_time);
            // Defaults to true, so until an update has been recorded the screen always shows the
            // outdated text and icon, whatever the stored time.
            boolean isNeverUpdateSpamvalue = preferences.getBoolean(
					AntiharassPref.is_never_update_spam_db, true);
            
            if (!isNeverUpdateSpamvalue && !isSpamDbOutdated(lastUpdateTime)) {
                spamDbInfoText.setText(R.string.antiharass_spam_db_latest_alert);
                spamDbInfoText.setTextColor(getResources().getColor(R.color.nq_color_purple));
                antiharassIcon.setImageResource(R.drawable.icon_antiharass_normal);
            } else {
                spamDbInfoText.setText(R.string.antiharass_spam_db_info);
                spamDbInfoText.setTextColor(getResources().getColor(R.color.nq_color_red));
                antiharassIcon.setImageResource(R.drawable.icon_antiharass_out_date);
            }
        }
        
    }
    

    /**
     * Must be paired with unregisterActionReceiver in onDestroy; registering twice or never
     * unregistering would leak the receiver.
     */
    private void registerActionReceiver() {
        actionReceiver = new ActionReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jallaren.antiharass.delete");
        filter.addAction("com.jallaren.antiharass.insert");
        filter.addAction("com.jallaren.antiharass.refresh");
        registerReceiver(actionReceiver, filter);
    }

    private void unregisterActionReceiver() {
        unregisterReceiver(actionReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.antiharass_home);

        // Registered before preferences and antiharassManager are set, so a broadcast delivered
        // before onCreate finishes would find them null.
        registerActionReceiver();

        // preferences must be set before initViews, because initViews calls updateSpamDbInfo,
        // which reads it.
        preferences = PrefsManager.getInstance(this).antiharassPrefs;
        antiharassManager = AntiHarassHandler.getInstance(this);
        
        LogEvents.record(LogEvents.db);
        LogUtil.log(LogEvents.db);
        
        // Sets the screen title only; it must run after setContentView so the title view exists.
        checkPayment();

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        unregisterActionReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshCounts();
        
        if (VirusNotifier.isEnabled()) {
            featureInfoText.setVisibility(View.GONE);
            spamDbInfoLayout.setVisibility(View.VISIBLE);
            spamDbVersionText.setVisibility(View.VISIBLE);
        } else {
            spamDbInfoLayout.setVisibility(View.GONE);
            featureInfoText.setVisibility(View.VISIBLE);
            featureInfoText.setText(R.string.antiharass_text_feature_info);
            spamDbVersionText.setVisibility(View.GONE);
        }
        
        // A disabled blocker overrides the block mode; otherwise mode 0, 1 or 2 picks the text,
        // and any other value leaves the text empty.
        if (!preferences.getBoolean(AntiharassPref.antiharass_enable_blocker, true)) {
            currentSettingsText.setText(R.string.antiharass_block_mode_disable);
        } else {
            currentSettingsText.setText(sendPaymentMessage(preferences
                    .getInt(AntiharassPref.antiharass_block_model, 0)));
        }
        
        // if all blocking options are off, hide unreadCallsLayout & unreadSmsLayout
        if (!preferences.getBoolean(AntiharassPref.antiharass_enable_blocker, true)
				&& !preferences.getBoolean(AntiharassPref.antiharass_block_prank_call, true)
				&& !preferences.getBoolean(AntiharassPref.antiharass_block_spam_sms, true)) {
            unreadCallsLayout.setVisibility(View.GONE);
            unreadSmsLayout.setVisibility(View.GONE);
        } else {
            unreadCallsLayout.setVisibility(View.VISIBLE);
            unreadSmsLayout.setVisibility(View.VISIBLE);
        }

        ActivityHolder.showMessage(this, "2300");
    }

}

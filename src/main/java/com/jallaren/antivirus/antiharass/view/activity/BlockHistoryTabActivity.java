package com.jallaren.antivirus.antiharass.view.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jallaren.antivirus.antiharass.sms.AntiHarassHandler;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.nqmobile.antivirus20.retail.R;

/**
 * Hosts two child tabs: index 0 shows blocked call history and index 1 shows blocked SMS history.
 * The tab indices used below depend on the order in which setupTabs adds them.
 */
public class BlockHistoryTabActivity extends TabActivity {

    private AntiHarassHandler harassManager;
    private boolean fromBlockNotification = false;
    private int currentTab;
    private TabHost tabHost;
    private TabHost.TabSpec callLogTabSpec;
    private TabHost.TabSpec smsTabSpec;
    ImageView callLogPointer;
    ImageView smsPointer;
    TextView smsCount;
    TextView callLogCount;
    TextView callLogIndicator;
    TextView smsIndicator;

    private BlockHistoryReceiver blockHistoryReceiver;

    private TabHost.OnTabChangeListener tabChangeListener = new HistoryTabChangeListener(this);

    /**
     * Create tab indicator view with the given title.
     */
    private View createTabIndicator(String title) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tabView = inflater.inflate(R.layout.tab_indicator, null);
        TextView textView = (TextView) tabView.findViewById(R.id.tv_indicator);
        textView.setText(title);
        Logger.logVerbose(null, "title:" + title);
        return tabView;
    }

    /**
     * Shows a count badge on each tab except the selected one, so the open tab never shows a
     * badge. Counts above 99 are shown as "99+", so 150 appears as "99+".
     */
    final void updateTabBadges() {
        /* Show call log tab badge */
        int callLogNumber = getCallLogCount();
        // A count of zero or less hides the badge, and so does being on tab 0.
        if (callLogNumber > 0 && tabHost.getCurrentTab() != 0) {
            callLogCount.setText("" + callLogNumber);
            if (callLogNumber > 99) {
                callLogCount.setText("99+");
            }
            callLogCount.setVisibility(View.VISIBLE);
        }
        else {
            callLogCount.setVisibility(View.GONE);
        }
        /* Show sms tab badge */
        int smsNumber = getSmsCount();
        if (smsNumber > 0 && tabHost.getCurrentTab() != 1) {
            smsCount.setText("" + smsNumber);
            if (smsNumber > 99) {
                smsCount.setText("99+");
            }
            smsCount.setVisibility(View.VISIBLE);
        }
        else {
            smsCount.setVisibility(View.GONE);
        }
        /* Set select pointer */
        if (tabHost.getCurrentTab() == 0) {
            callLogPointer.setVisibility(View.VISIBLE);
            smsPointer.setVisibility(View.GONE);
        }
        else {
            callLogPointer.setVisibility(View.GONE);
            smsPointer.setVisibility(View.VISIBLE);
        }
        // When opened from the block notification, the tab saved from the intent is selected
        // again, which overrides a tab change the user made before this call.
        if (fromBlockNotification) {
            tabHost.setCurrentTab(currentTab);
            Logger.logDebug(null, "tab:" + currentTab);
        }
        Logger.logInfo(null, "tab:" + currentTab);
    }

    /**
     * Tab order matters: the call log tab is added first, so it is index 0, and the SMS tab is
     * index 1.
     */
    private void setupTabs() {
        tabHost = getTabHost();

        /* Tab 1. Call log history */
        View tabView = createTabIndicator(getString(R.string.antiharass_calllog_tab));
        // Each indicator is inflated separately, so the pointer and count views here belong only
        // to the call log tab.
        callLogPointer = (ImageView) tabView.findViewById(R.id.image_pointer);
        callLogCount = (TextView) tabView.findViewById(R.id.text_count);
        callLogIndicator = (TextView) tabView.findViewById(R.id.tv_indicator);
        callLogIndicator.setText(getString(R.string.antiharass_calllog_tab));
        callLogTabSpec = tabHost.newTabSpec("tab1");
        callLogTabSpec.setIndicator(tabView);
        // The call log tab receives the preferred tab index through the same "tab_default" extra
        // key.
        callLogTabSpec.setContent(new Intent(this, BlockCallLogHistoryActivity.class).putExtra("tab_default", currentTab));
        tabHost.addTab(callLogTabSpec);
        
        Logger.logDebug(null, "mTabHost.getCurrentTab():" + tabHost.getCurrentTab());
        
        /* Tab 2. SMS history */
        tabView = createTabIndicator(getString(R.string.antiharass_sms_tab));
        smsPointer = (ImageView) tabView.findViewById(R.id.image_pointer);
        smsCount = (TextView) tabView.findViewById(R.id.text_count);
        smsIndicator = (TextView) tabView.findViewById(R.id.tv_indicator);
        smsIndicator.setText(getString(R.string.antiharass_sms_tab));
        smsTabSpec = tabHost.newTabSpec("tab2");
        smsTabSpec.setIndicator(tabView);
        smsTabSpec.setContent(new Intent(this, BlockSMSHistoryActivity.class));
        tabHost.addTab(smsTabSpec);

        /* Set tab change listener */
        tabHost.setOnTabChangedListener(tabChangeListener);
        /* Set current tab */
        tabHost.setCurrentTab(currentTab);
    }
    
    private int getCallLogCount() {
        return harassManager.countCallsByRead(0);
    }
    
    private int getSmsCount() {
        return harassManager.countSmsByRead(0);
    }

    private void setupTitleBar() {
        TextView textView = (TextView) findViewById(R.id.activity_name);
        textView.setText(R.string.antiharass_block_history);
        
        /* Hide the title triangle */
        ImageView triangleImage = (ImageView) findViewById(R.id.title_triangle);
        triangleImage.setVisibility(View.GONE);
    }
    
    private void registerBlockReceiver() {
        blockHistoryReceiver = new BlockHistoryReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jallaren.antiharass.delete");
        filter.addAction("com.jallaren.antiharass.insert");
        filter.addAction("com.jallaren.antiharass.refresh");
        filter.addAction("com.jallaren.antiharass.update");
        registerReceiver(blockHistoryReceiver, filter);
    }
    
    private void unregisterBlockReceiver() {
        unregisterReceiver(blockHistoryReceiver);
    }

    /**
     * The receiver is registered before any views exist, and the title and tabs are built only
     * after currentTab and fromBlockNotification have been read from the intent.
     */
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.antiharass_block_history_tab);
        
        registerBlockReceiver();
        
        /* Cancel block notification */
        TrafficNotifier.cancelNotification(this);
        
        harassManager = AntiHarassHandler.getInstance(this);
        
        /* Get prefer tab from intent */
        currentTab = getIntent().getIntExtra("tab_default", 1);
        /* Get from intent, from block notification or not */
        fromBlockNotification = getIntent().getBooleanExtra("block_notification", false);
        Logger.logDebug(null, "oncreate_mCurrentTab:" + currentTab);
        Logger.logDebug(null, "oncreate_mIsFromBlockNotification:" + fromBlockNotification);
        
        /* Set title bar */
        setupTitleBar();
        
        /* Setup tabs */
        setupTabs();
        
        String where = this.getIntent().getStringExtra(LogEvents.EK_ENTRANCE_WHERE);
        Logger.logDebug("BlockHistoryTabActivity", "where:" + where);
        // The entry is logged only when the intent carries no entrance marker; a null or empty
        // value counts as missing.
        if (TextUtils.isEmpty(where)) {
            LogUtil.log(LogEvents.BLOCK_HISTORY_CATEGORY,
                    LogEvents.BLOCK_HISTORY_ACTION);
            ActivityHolder.showMessage(this, LogEvents.BLOCK_HISTORY_CATEGORY,
                    LogEvents.BLOCK_HISTORY_ACTION);
        }
    }
    
    /**
     * The receiver registered in onCreate is unregistered here; each registration is matched by
     * exactly one unregistration.
     */
    protected void onDestroy() {
        super.onDestroy();
        unregisterBlockReceiver();
        // The manager call depends on which tab is selected when the activity closes.
        if (tabHost.getCurrentTab() == 0) {
            harassManager.markAllCallsRead();
        }
        if (1 == tabHost.getCurrentTab()) {
            harassManager.markAllSmsRead();
        }
        /* Update block number */
        TrafficNotifier.updateBlockNotification(this);
        Logger.logDebug(null, "tab onDestroy");
    }

    /**
     * This default differs from onCreate: a new intent without "tab_default" selects tab 0, not 1.
     * Badges are refreshed in onResume, which runs after this.
     */
    protected void onNewIntent(Intent intent) {
        /* Set current tab */
        currentTab = intent.getIntExtra("tab_default", 0);
        /* Set from Block Notification */
        fromBlockNotification = intent.getBooleanExtra("block_notification", false);
        Logger.logDebug(null, "onNewIntent_mCurrentTab:" + currentTab);
        Logger.logDebug(null, "onNewIntent_mIsFromBlockNotification:" + fromBlockNotification);
        // Replacing the stored intent means later calls to getIntent() see the new extras.
        setIntent(intent);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Badges are recomputed on every resume so they reflect intents received in onNewIntent
        // and changes made in the child tabs.
        updateTabBadges();
        Logger.logDebug(null, "tab onResume");
    }
}

/*
 * Shows the list of apps that earn points, together with the points balance, and drives how that
 * list is loaded and refreshed. onCreate registers the download receiver, binds the views and
 * starts ScoreListLoader on a background thread. The loader fills productList from the store
 * database and posts message 2 to ScoreHandler, which cancels the dialog on the main thread and
 * calls refreshContent. refreshContent picks which layout to show, then either starts a download
 * through ChargeManager or reports stats and loads download tasks. Pull gestures from
 * StoreCustomListView arrive through ScoreScrollCallback and shift the flag layout's top padding.
 */
package com.jallaren.antivirus.store.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.payment.ChargesListener;
import com.jallaren.antivirus.settings.ListPref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.store.billing.StoreDatabase;
import com.jallaren.antivirus.store.billing.StoreHelper;
import com.jallaren.antivirus.store.model.behavior.PointsBehaviorInfo;
import com.jallaren.antivirus.store.model.behavior.PointsBehaviorLog;
import com.nqmobile.antivirus20.retail.R;

/**
 * This is an activity to show the score app list.
 * 
 */
public class ScoreAppListActivity extends NqDownloadBaseActivity implements
        View.OnClickListener, AbsListView.OnScrollListener, ChargesListener, ScoreScrollCallback {
    /**
     * The flag indicating where this activity started from.
     */
    public static String formWhereType = "0";
    /**
     * Points still to be counted up on screen. DownloadCompletedReceiver and ScoreCountdownThread
     * set it, the countdown thread decrements it, and ScoreHandler reads it to detect the end of a
     * countdown.
     */
    int remainingScore;

    private Button retryButton;
    private Button cancelButton;
    private Runnable loaderTask;
    // views
    private LinearLayout appListLayout;
    private RelativeLayout noContentLayout;
    private LinearLayout noAppsLayout;
    private LinearLayout loadingLayout;
    private RelativeLayout flagLayout;
    private TextView scoreTitleView;
    StoreDatabase appStore;
    /**
     * Created in the constructor, so it is bound to the main thread that constructs the activity;
     * background loaders post to it so that only the main thread touches views.
     */
    Handler handler;
    Context activityContext;
    /**
     * The flag layout's top padding as captured in bindViews; onPullReleased restores it after a
     * pull has moved the layout.
     */
    private int defaultPaddingTop;
    /**
     * Limits reportStatistics to one record per activity instance; onDestroy resets it.
     */
    private boolean statsReported = false;
    ProgressDialog loadingDialog;
    /**
     * True while the list's first visible row is not row 0; sendPaymentMessage moves the flag
     * layout only then.
     */
    boolean isScrolled = false;
    private Animation scaleAnimation;
    /**
     * Comes from the download broadcast; ScoreHandler plays the finish animation and sound only
     * when this is true.
     */
    boolean isCurrentTask;
    private DownloadCompletedReceiver downloadReceiver;
    
    /**
     * Constructor of class <code>ScoreAppListActivity</code>.
     */
    public ScoreAppListActivity() {
        // Both objects are built here, so they exist before onCreate starts the loader thread that
        // posts to the handler.
        handler = new ScoreHandler(this);
        loaderTask = new ScoreListLoader(this);
    }
    
    /**
     * Play the animation for the score textView.
     * 
     * @param context The context of this activity.
     */
    void playScoreAnimation(Context context) {
        scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_enlarge);
        scoreTitleView.startAnimation(scaleAnimation);
    }
    
    /**
     * Caps the display at four digits: a score of 12000 shows as 9999+ in text of size 14, while
     * 9999 shows as 9999.
     */
    void showScore(int score) {
        if (score >= 10000) {
            scoreTitleView.setText("9999+");
            scoreTitleView.setTextSize(14);
        } else {  
            scoreTitleView.setText(String.valueOf(score));
        } 
    }
    
    /**
     * Refresh the app list.
     */
    final void refreshContent() {
        showScore(Integer.valueOf(MembershipUtil
                .getPointsBalance(activityContext)));
        // When apps are available, the adapter is created once and bound to the list view; later
        // calls only swap in the new list through setApps.
        if (productList != null && productList.size() > 0) {
            showAppList();
            
            if (bitmapAdapter == null) {
                bitmapAdapter = new AppListAdapter(this.activityContext,
                        productList);
                taskListView.setAdapter(bitmapAdapter);
            } else {
                bitmapAdapter.setApps(productList);
            }
        } else {
            // With no apps, a stored last-refresh time of 0 means no fetch has run yet, so the
            // list layout stays visible; any other time means a fetch ran and returned nothing, so
            // the no-apps layout is shown.
            PrefsManager mgr = PrefsManager.getInstance(this);
            long refreshTime =
                    mgr.softwareListPrefs.getLong(ListPref.list_last_refresh_time);
            
            // whether update time is 0
            if (refreshTime != 0) {
                showNoApps();
            } else {
                showAppList();
            }
        }
        
        // isRefreshDue is inherited; when it reports due, the download flow starts. Otherwise
        // statistics are reported, and download tasks for a non-empty list are loaded and handed
        // to downloadManager.
        if (isRefreshDue(activityContext)) {
            // Refresh list
            startDownloadFlow();
        } else {
            reportStatistics();
            // load download task list
            if (productList != null && productList.size() != 0) {
                loadDownloadTasks();
                
                // check the download task list of downloading status.
                downloadManager.replaceTasks(downloadTaskList);
            }
        }
    }

    /**
     * Bind views.
     */
    private void bindViews() {
        taskListView = (StoreCustomListView) findViewById(R.id.score_app_list);
        retryButton = (Button) findViewById(R.id.retry_bt);
        cancelButton = (Button) findViewById(R.id.cancel_bt);
        
        noContentLayout = (RelativeLayout) findViewById(R.id.layout_no_content);
        noAppsLayout = (LinearLayout) findViewById(R.id.layout_no_apps);
        loadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        flagLayout = (RelativeLayout) findViewById(R.id.flag_layout);
        appListLayout = (LinearLayout) findViewById(R.id.layout_app_list);

        // activity name
        TextView titleView = (TextView) findViewById(R.id.activity_name);
        scoreTitleView = (TextView) findViewById(R.id.title_app_score);
        
        // The flag layout's top margin becomes the list view's scroll threshold, which limits how
        // far a pull can move that layout.
        RelativeLayout.LayoutParams layoutParams = 
                (RelativeLayout.LayoutParams) flagLayout.getLayoutParams();
        titleView.setText(R.string.lable_score_app_list_title);
        taskListView.setPullListener(this);
        taskListView.setOnScrollListener(this);
        taskListView.setScrollThreshold(layoutParams.topMargin);
        defaultPaddingTop = flagLayout.getPaddingTop();

        retryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
    
    /**
     * show no content
     */
    private void showNoContent() {
        appListLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.VISIBLE);
        noAppsLayout.setVisibility(View.GONE);
    }
    
    /**
     * show app list layout
     */
    private void showAppList() {
        appListLayout.setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(View.GONE);
        noAppsLayout.setVisibility(View.GONE);
    }
    
    /**
     * show no app list layout
     */
    final void showNoApps() {
        appListLayout.setVisibility(View.GONE);
        noAppsLayout.setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(View.GONE);
    }

    /**
     * Show progress dialog.
     */
    private void showProgressDialog() {
        // Cancelable, so the back key can dismiss it; ProgressCancelListener then tells
        // ChargeManager to continue.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.setMessage(this
                .getString(R.string.score_app_list_loading));
        loadingDialog.setOnCancelListener(new ProgressCancelListener(this));
        loadingDialog.show();
    }
    
    /**
     * Register a receiver to receive the score broadcast.
     */
    private void registerDownloadReceiver() {
        // The receiver runs on the main thread and updates this activity's remainingScore,
        // isCurrentTask, productList and adapter; onDestroy unregisters it.
        downloadReceiver = new DownloadCompletedReceiver(this);

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("dowaload_completed");

        this.registerReceiver(downloadReceiver, mFilter);
    }
    
    private void unregisterDownloadReceiver() {
        this.unregisterReceiver(downloadReceiver);
    }
    
    /**
     * Report statistics.
     */
    private void reportStatistics() {
        // Runs at most once per activity instance and only after productList has been loaded. The
        // record holds the list size, the entry source from formWhereType and details built from
        // the list.
        if (statsReported == false && productList != null) {
            PointsBehaviorInfo bInfo = new PointsBehaviorInfo();
            bInfo.count = productList == null ? 0 : productList.size();
            bInfo.amount = formWhereType;
            bInfo.buildDetails(productList);
            PointsBehaviorLog.addRecord(bInfo);
            statsReported = true;
        }
    }
    
    @Override
    public void checkPayment() {
        // ChargesListener callback; onCreate registers this activity with ChargeManager, and this
        // call flushes the pending behavior logs.
        PointsBehaviorLog.flushLogs(this);
    }
   
    @Override
    public void refresh(String action) {
        // Acts only once the views are bound. It stores the current time as the last refresh time,
        // which refreshContent reads to tell an empty fetch from no fetch, then reloads the list
        // from the database on a background thread.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
            PrefsManager mgr = PrefsManager.getInstance(this);
            long now = System.currentTimeMillis();
            mgr.softwareListPrefs.putLong(
                    ListPref.list_last_refresh_time, now);
           
            new Thread(loaderTask).start();
            showAppList();
        }
       
    }
    
    @Override
    public void onSyncDone() {
        super.onSyncDone();
        // When a sync ends here, the screen switches to the no-content layout, and both the dialog
        // from startDownloadFlow and the inline loading layout are dismissed so neither stays on
        // screen.
        showNoContent();
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void sendPaymentMessage(int offsetValue) {
        // The offset arrives already quartered from the raw finger movement, so doubling it moves
        // the padding by half the drag: a 60 pixel pull reports 15, which gives padding 30.
        if (isScrolled) {
            flagLayout.setPadding(flagLayout.getPaddingLeft(), offsetValue * 2,
                    flagLayout.getPaddingRight(), flagLayout.getPaddingBottom());
        }
    }

    /**
     * Start downloading flow.
     */
    protected void startDownloadFlow() {
        showProgressDialog();
        // Clears the download folder under the app's files directory before ChargeManager fetches
        // a new list. The dialog shown first is dismissed either by ScoreHandler after a reload or
        // by onSyncDone.
        StoreHelper.deleteRecursive(getFilesDir().getAbsolutePath()
                + "/Nq_Download/");
        ChargeManager.startProcessor43(this, null);
    }

    @Override
    public void onPullReleased() {
        // Runs on every finger release from the list view, whether or not the pull moved the
        // layout.
        flagLayout.setPadding(flagLayout.getPaddingLeft(), defaultPaddingTop,
                flagLayout.getPaddingRight(), flagLayout.getPaddingBottom());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retry_bt:
                // Retry switches back to the list layout and reruns the whole download flow.
                showAppList();
                startDownloadFlow();
                break;
            case R.id.cancel_bt:
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because appStore, refreshContent and the handler all use this context.
        activityContext = this;

        this.setContentView(R.layout.score_app_list);
        registerDownloadReceiver();
        bindViews();
        // Stored before the loader runs, because reportStatistics and the adapter copy
        // formWhereType into behavior records.
        formWhereType = getIntent().getStringExtra("formWhereType");
        // Must be assigned before the loader thread starts, because ScoreListLoader reads appStore
        // on that thread.
        appStore = StoreDatabase.getInstance(activityContext);

        new Thread(loaderTask).start();

        ChargeManager.setPaymentListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerDownloadReceiver in onCreate. Releasing the adapter recycles the
        // cached icons and clears the product list that the adapter shares with this activity.
        unregisterDownloadReceiver();
        if (bitmapAdapter != null) {
            bitmapAdapter.release();
        }
        statsReported = false;
    }

    protected void onResume() {
        super.onResume();
        // Rereads the balance each time the activity returns to the front, so points changed
        // elsewhere show up.
        showScore(Integer.valueOf(MembershipUtil
                .getPointsBalance(activityContext)));

    };

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0) {
            isScrolled = false;
        } else {
            isScrolled = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A ChargeManager processor is started on stop only when PointsBehaviorLog reports pending
        // logs.
        if (PointsBehaviorLog.hasPendingLogs(this)) {
            ChargeManager.startProcessor45(null, this);
        }
        
    }
}

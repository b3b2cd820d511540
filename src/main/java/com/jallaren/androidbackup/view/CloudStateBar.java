/*
 * Shows the user's cloud storage quota as free and total text, a progress bar and a sized bar, and
 * switches among loading, retry and no-account states. It attaches itself to CloudOperationHelper
 * as a SyncCallback. onUpdate stores the figures and refreshes the views. While the window is
 * visible and the bar is marked active, a message with code 2 is posted to a TickHandler after 200
 * ms, and animateUsage extrapolates the stored figures using the rate and start time. The retry
 * button calls reconnect, which polls and re-registers.
 */
package com.jallaren.androidbackup.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.IdRes;
import com.jallaren.androidbackup.LayoutRes;
import com.jallaren.androidbackup.StringResources;
import com.jallaren.androidbackup.cloud2.BackupUtils;
import com.jallaren.androidbackup.cloud2.CloudOperationHelper;
import com.jallaren.androidbackup.cloud2.SyncCallback;

public class CloudStateBar extends RelativeLayout implements SyncCallback {
    private TextView sizeText;
    private TextView storageText;
    private TextView stateText;
    private View loadingView;
    private View progressContainer;
    private View stateContainer;
    private ProgressBar progressBar;
    private ProgressBar loadingProgressBar;
    private View retryView;
    private ImageView iconView;
    private ExpiredMembersStorageBar storageBar;
    private Handler handler;
    /**
     * Fixed at construction from BackupManager.getUserName(). A null value puts the bar in the
     * no-account state when it is attached, and getAccount reports this value.
     */
    private final String cloudId;
    /**
     * True until the first window focus change, which restarts the cloud icon animation once.
     */
    private boolean firstFocus;
    /**
     * startTime, baseUsage, usage and usageRate form the snapshot from the last onUpdate.
     * animateUsage treats time as milliseconds: it divides elapsed time by 1000, then multiplies
     * by the rate.
     */
    private long startTime;
    private long baseUsage;
    private long usage;
    private long usageRate;
    private boolean windowVisible;
    /**
     * Whether the tick is currently scheduled. updateTimer compares it with windowVisible &&
     * focused, so it posts or removes the message only on a change.
     */
    boolean shown;
    private boolean focused;

    public CloudStateBar(Context context) {
        this(context, null);
    }

    public CloudStateBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudStateBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.handler = new TickHandler(this);

        initViews(context);

        this.cloudId = BackupManager.getUserName();

        this.firstFocus = true;
    }

    /**
     * Delegates to BackupUtils.divide2. Callers pass 1073741824 (2^30) as the divisor and 1 as
     * amountToRetain.
     */
    private double toGbValue(double value, long gbValue, int amountToRetain) {
        return BackupUtils.divide2(value, gbValue, amountToRetain);
    }

    private synchronized void animateUsage(long time) {
        // Nothing is extrapolated when the rate is zero or negative.
        if (this.usageRate > 0) {
            // Example: base 10,000,000,000, rate 1,000,000 and 5,000 ms since startTime give
            // 10,005,000,000, which goes to updateStorageUsage as its second (limit) argument.
            double current = this.baseUsage + (time - this.startTime) / 1000.0 * this.usageRate;

            updateStorageUsage(this.usage, current);
        }
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.cloud_state_bar, this, true);

        this.loadingView = findViewById(IdRes.quota_layout);

        this.sizeText = ((TextView) findViewById(IdRes.usage_text));

        this.progressContainer = findViewById(IdRes.progress_layout);

        this.progressBar = ((ProgressBar) findViewById(IdRes.storage_progress));

        this.iconView = ((ImageView) findViewById(IdRes.cloud_icon));

        this.storageBar = ((ExpiredMembersStorageBar) findViewById(IdRes.expired_storage_bar));

        this.storageText = ((TextView) findViewById(IdRes.storage_text));

        this.stateContainer = findViewById(IdRes.state_layout);

        this.loadingProgressBar = ((ProgressBar) findViewById(IdRes.state_progress));

        this.stateText = ((TextView) findViewById(IdRes.state_text));

        this.retryView = findViewById(IdRes.retry_button);

        this.retryView.setOnClickListener(new CloudStateBarClickListener(this));

        // Both bars work out of 10000, matching the scale updateStorageUsage passes to percentOf.
        this.progressBar.setMax(10000);

        this.storageBar.setMaxValue(10000);
    }

    void reposition(long time) {
        animateUsage(time);
    }

    private void updateLoginState(boolean remoteEnabled) {
        this.loadingView.setVisibility(View.VISIBLE);
        this.stateContainer.setVisibility(View.INVISIBLE);
        // The branch is chosen by BackupManager.isRemoteEnabled() at call time. The storage bar is
        // hidden in both branches, and marking the bar active or inactive starts or stops the
        // tick.
        if (BackupManager.isRemoteEnabled()) {
            this.storageBar.setVisibility(View.GONE);
            this.progressContainer.setVisibility(View.VISIBLE);
            markActive();
        } else {
            this.storageBar.setVisibility(View.GONE);
            this.progressContainer.setVisibility(View.GONE);
            markInactive();
        }
    }

    private void setState(long usage, long baseUsage, long usageRate, long startTime) {
        this.usage = usage;
        this.baseUsage = baseUsage;
        this.usageRate = usageRate;
        this.startTime = startTime;
    }

    /**
     * Used only from onAttachedToWindow when no user name was found.
     */
    private void showErrorState() {
        this.stateContainer.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        this.storageText.setVisibility(View.GONE);
        this.sizeText.setText(StringResources.no_account);
    }

    private void showLoading() {
        this.loadingView.setVisibility(View.INVISIBLE);
        this.stateContainer.setVisibility(View.VISIBLE);
        this.loadingProgressBar.setVisibility(View.VISIBLE);
        this.stateText.setText(StringResources.cloud_state_loading);
        this.retryView.setVisibility(View.GONE);
    }

    /**
     * Like showLoading but swaps the spinner for the retry button; the state text stays the
     * loading message.
     */
    private void showRetry() {
        this.loadingView.setVisibility(View.INVISIBLE);
        this.stateContainer.setVisibility(View.VISIBLE);
        this.loadingProgressBar.setVisibility(View.GONE);
        this.stateText.setText(StringResources.cloud_state_loading);
        this.retryView.setVisibility(View.VISIBLE);
    }

    /**
     * Stopping first makes start() replay the AnimationDrawable from its first frame; other
     * drawable types are left alone.
     */
    private void startIconAnimation() {
        Drawable icon = this.iconView.getDrawable();
        if ((icon instanceof AnimationDrawable)) {
            ((AnimationDrawable) icon).stop();
            ((AnimationDrawable) icon).start();
        }
    }

    private void updateTimer() {
        // The tick runs only while the window is visible and the bar is marked active.
        boolean show = (this.windowVisible) && (this.focused);
        if (show != this.shown) {
            if (show) {
                long time = SystemClock.elapsedRealtime();
                // One frame is drawn at once, so the figures are current before the first delayed
                // tick.
                animateUsage(time);

                // Code 2 is what removeMessages(2) cancels when the condition turns false.
                Message msg = Message.obtain(this.handler, 2);
                this.handler.sendMessageDelayed(msg, 200L);
            } else {
                this.handler.removeMessages(2);
            }
            this.shown = show;
        }
    }

    @Override
    public void onNetworkFailure() {
        // Either failure leaves the bar in the retry state and stops the timer.
        showRetry();
        markInactive();
    }

    public void updateStorageUsage(double usage, double limited) {
        // Signs are dropped, so negative figures display as positive.
        usage = Math.abs(usage);
        limited = Math.abs(limited);

        // Example: limit 16106127360 and usage 5368709120 leave 10737418240 free; dividing by 2^30
        // fills the format with 10.0 and 15.0.
        double free = limited - usage;
        String label = getResources().getString(StringResources.storage_usage_format, new Object[] { Double.valueOf(toGbValue(free, 1073741824L, 1)),
                Double.valueOf(toGbValue(limited, 1073741824L, 1)) });

        this.sizeText.setText(label);

        String storageText = BackupUtils.formatSize(getContext(), limited);

        this.storageText.setText(storageText);

        int percent = BackupUtils.percentOf(usage, limited, 10000);

        // Any non-zero usage shows at least 5 of 10000 on the progress bar so small usage stays
        // visible; the storage bar gets the raw percentage.
        this.progressBar.setProgress(usage == 0.0D ? 0 : Math.max(percent, 5));

        this.storageBar.setBarValue(percent);
    }

    @Override
    public void onUpdate(long limited, long usage, long usageRate, long timestamp) {
        // The limit is stored as baseUsage, so animateUsage extrapolates the limit while usage
        // stays fixed. Because a positive rate is the precondition for extrapolation, the raw
        // figures are drawn right after.
        setState(usage, limited, usageRate, timestamp);
        updateLoginState(usageRate > 0L);
        updateStorageUsage(usage, limited);
    }

    @Override
    public void onServerFailure() {
        showRetry();
        markInactive();
    }

    @Override
    public String getAccount() {
        return this.cloudId;
    }

    /**
     * Polls progress first, then shows loading and attaches this bar again as the quota callback.
     */
    public void reconnect() {
        CloudOperationHelper.getInstance(getContext()).pollProgress();
        registerListener();
    }

    public void registerListener() {
        // Loading is shown before attaching, so a later update or failure callback replaces it.
        showLoading();
        CloudOperationHelper.getInstance(getContext()).attachQuotaCallback(this);
    }

    public void markActive() {
        this.focused = true;
        updateTimer();
    }

    public void markInactive() {
        this.focused = false;
        updateTimer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.cloudId == null)
            showErrorState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching counts as not visible, which cancels any pending tick.
        this.windowVisible = false;
        updateTimer();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (this.firstFocus) {
            this.firstFocus = false;
            startIconAnimation();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // 0 is View.VISIBLE; any other visibility stops the tick.
        this.windowVisible = (visibility == 0);
        updateTimer();
    }
}

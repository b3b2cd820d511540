/*
 * Activity that shows counts and sizes of stored content in three rows. onCreate binds the views,
 * shows the loading layout and registers itself as the storage callback on the shared cloud
 * helper. The callbacks then switch between three states that are never on screen together:
 * loading, empty and the detail table. onProgress fills the table, while onQueryFailed and
 * onFinish both go to the empty layout. The upgrade hint is recomputed on bind and on every resume
 * from whether remote backup is enabled.
 */
package com.jallaren.androidbackup.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.LayoutRes;
import com.jallaren.androidbackup.StringResources;
import com.jallaren.androidbackup.ViewIds;
import com.jallaren.androidbackup.cloud2.BackupUtils;
import com.jallaren.androidbackup.cloud2.CloudOperationHelper;
import com.jallaren.androidbackup.cloud2.ProgressCallback;
import com.jallaren.androidbackup.view.CloudStateBar;

public class StorageCapacityDetailActivity extends Activity implements ProgressCallback {
    private TextView countText1;
    private TextView permissionText;
    private TextView countText2;
    private TextView countText3;
    private LinearLayout emptyLayout;
    private LinearLayout permissionLayout;
    /**
     * Refresh button; its listener is built with this activity.
     */
    private Button actionButton;

    private TableLayout detailTable;

    private TextView sizeText1;

    private TextView sizeText2;

    private TextView sizeText3;

    private CloudStateBar cloudBar;

    /**
     * Bound to the loading view; showMainLayout makes it the only visible one of the three
     * layouts.
     */
    private LinearLayout mainLayout;

    /**
     * Binds the views, reconnects the cloud bar, wires the refresh button and applies the upgrade
     * hint; it must run after setContentView so the ids resolve.
     */
    private void bindViews() {
        this.mainLayout = (LinearLayout) this.findViewById(ViewIds.storageLoading);
        this.emptyLayout = (LinearLayout) this.findViewById(ViewIds.storageEmpty);
        this.detailTable = (TableLayout) this.findViewById(ViewIds.storageTable);
        this.sizeText1 = (TextView) this.findViewById(ViewIds.firstSizeText);
        this.sizeText2 = (TextView) this.findViewById(ViewIds.secondSizeText);
        this.sizeText3 = (TextView) this.findViewById(ViewIds.thirdSizeText);
        this.countText1 = (TextView) this.findViewById(ViewIds.firstCountText);
        this.countText2 = (TextView) this.findViewById(ViewIds.secondCountText);
        this.countText3 = (TextView) this.findViewById(ViewIds.thirdCountText);
        this.cloudBar = (CloudStateBar) this.findViewById(ViewIds.cloudStateBar);
        this.cloudBar.reconnect();
        this.actionButton = (Button) this.findViewById(ViewIds.refreshButton);
        StorageRefreshListener refreshListener = new StorageRefreshListener(this);
        this.actionButton.setOnClickListener(refreshListener);
        this.permissionLayout = (LinearLayout) this.findViewById(ViewIds.upgradeLayout);
        this.permissionText = (TextView) this.findViewById(ViewIds.upgradeText);
        this.updatePermissionHint();
    }

    /**
     * With remote backup enabled the hint layout is hidden; otherwise it sets the hint text, shows
     * the layout and the upgrade button, and attaches a click listener. Because onResume calls
     * this again, a change in the remote flag while the screen was away shows up on return.
     */
    private void updatePermissionHint() {
        boolean remoteEnabled = BackupManager.isRemoteEnabled();
        if (remoteEnabled) {
            this.permissionLayout.setVisibility(View.GONE);
        } else {
            TextView hintView = this.permissionText;
            String hint = this.getString(StringResources.upgradeHint);
            hintView.setText(hint);
            this.permissionLayout.setVisibility(View.VISIBLE);
            View upgradeView = this.findViewById(ViewIds.upgradeButton);
            upgradeView.setVisibility(View.VISIBLE);
            View upgradeClickView = this.findViewById(ViewIds.upgradeButton);
            StorageEmptyClickListener emptyClickListener = new StorageEmptyClickListener(this);
            upgradeClickView.setOnClickListener(emptyClickListener);
        }

    }

    /**
     * Each of the three show methods makes one layout visible and hides the other two, so exactly
     * one state is on screen at a time.
     */
    final void showMainLayout() {
        this.mainLayout.setVisibility(View.VISIBLE);
        this.emptyLayout.setVisibility(View.GONE);
        this.detailTable.setVisibility(View.GONE);
    }

    private void showEmptyLayout() {
        this.mainLayout.setVisibility(View.GONE);
        this.emptyLayout.setVisibility(View.VISIBLE);
        this.detailTable.setVisibility(View.GONE);
    }

    private void showDetailTable() {
        this.mainLayout.setVisibility(View.GONE);
        this.emptyLayout.setVisibility(View.GONE);
        this.detailTable.setVisibility(View.VISIBLE);
    }

    @Override
    public void onQueryFailed() {
        this.showEmptyLayout();
    }

    @Override
    public void onProgress(long firstCount, long thirdCount, long secondCount, long otherCount, long firstSize, long thirdSize, long secondSize, long otherSize) {
        // The table is shown before it is filled, so any progress call replaces the loading or
        // empty layout.
        this.showDetailTable();
        TextView firstSizeView = this.sizeText1;
        String firstSizeLabel = BackupUtils.formatFileSize(this, firstSize);
        firstSizeView.setText(firstSizeLabel);
        TextView firstCountView = this.countText1;
        Object[] firstArgs = new Object[1];
        Long firstCountValue = Long.valueOf(firstCount);
        firstArgs[0] = firstCountValue;
        String firstCountLabel = this.getString(StringResources.firstCountFormat, firstArgs);
        firstCountView.setText(firstCountLabel);
        TextView thirdSizeView = this.sizeText3;
        String thirdSizeLabel = BackupUtils.formatFileSize(this, thirdSize);
        thirdSizeView.setText(thirdSizeLabel);
        TextView thirdCountView = this.countText3;
        Object[] thirdArgs = new Object[1];
        Long thirdCountValue = Long.valueOf(thirdCount);
        thirdArgs[0] = thirdCountValue;
        String thirdCountLabel = this.getString(StringResources.thirdCountFormat, thirdArgs);
        thirdCountView.setText(thirdCountLabel);
        TextView secondSizeView = this.sizeText2;
        String secondSizeLabel = BackupUtils.formatFileSize(this, secondSize);
        secondSizeView.setText(secondSizeLabel);
        TextView secondCountView = this.countText2;
        Object[] secondArgs = new Object[1];
        Long secondCountValue = Long.valueOf(secondCount);
        secondArgs[0] = secondCountValue;
        String secondCountLabel = this.getString(StringResources.secondCountFormat, secondArgs);
        secondCountView.setText(secondCountLabel);
    }

    @Override
    public void onFinish() {
        this.showEmptyLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before setContentView, here even before super.onCreate.
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.storageCapacityDetail);
        this.bindViews();
        // The loading state stays up until the helper reports back through one of the callbacks.
        this.showMainLayout();
        CloudOperationHelper helper = CloudOperationHelper.getInstance(this);
        // Registered last, after the views are bound, because the callbacks change the bound
        // layouts.
        helper.attachStorageCallback(this);
    }

    @Override
    protected void onResume() {
        this.updatePermissionHint();
        super.onResume();
    }
}

/*
 * Forwards a tap on a row's download button to the adapter's onItemClicked, passing the row
 * position captured when the row was bound.
 */
package com.jallaren.antivirus.store.ui;

import android.view.View;

/**
 * The click listener for download button.
 * 
 * 
 */
class AppDownloadClickListener implements View.OnClickListener {
    final AppListAdapter adapter;
    final int position;

    AppDownloadClickListener(AppListAdapter appListAdapter, int appPosition) {
        adapter = appListAdapter;
        position = appPosition;
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClicked(position);
    }
}

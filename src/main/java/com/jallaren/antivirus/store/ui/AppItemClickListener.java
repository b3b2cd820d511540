package com.jallaren.antivirus.store.ui;

import android.view.View;

/**
 * Item click listener for AppListAdapter.
 * 
 */
class AppItemClickListener implements View.OnClickListener {
    final AppListAdapter adapter;
    final int position;

    /**
     * Constructor of class <code>AppItemClickListener</code>.
     * 
     * @param appListAdapter The instance of {@link AppListAdapter}.
     * @param appPosition The actual position will be clicked.
     */
    AppItemClickListener(AppListAdapter appListAdapter, int appPosition) {
        adapter = appListAdapter;
        position = appPosition;
    }

    @Override
    public void onClick(View v) {
        // Sends the same call as the download button, so tapping the icon area and tapping the
        // button do the same thing.
        adapter.onItemClicked(position);
    }
}

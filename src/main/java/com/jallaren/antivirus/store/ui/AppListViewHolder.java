package com.jallaren.antivirus.store.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewHolder for software list.
 * 
 */
class AppListViewHolder {
    /**
     * Set by AppListAdapter.getView when a row is inflated and stored in the row's tag for reuse.
     */
    ImageView iconView;
    TextView nameView;
    TextView introView;
    Button downloadButton;
    LinearLayout iconSetLayout;
    final AppListAdapter adapter;

    /**
     * Constructor of class <code>AppListViewHolder</code>.
     * 
     * @param appListAdapter The adapter for this view holder.
     */
    AppListViewHolder(AppListAdapter appListAdapter) {
        adapter = appListAdapter;
    }
}

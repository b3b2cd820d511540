/*
 * Holds the label and icon views of one share-list row, plus a reference to ShowShareListActivity.
 */
package com.jallaren.antivirus;

import android.widget.ImageView;
import android.widget.TextView;

class ShareListViewHolder {
    final ShowShareListActivity activity;
    TextView label;
    ImageView icon;

    ShareListViewHolder(ShowShareListActivity showShareListActivity) {
        this.activity = showShareListActivity;
    }
}

/*
 * Caches the child views of one list row so PackageListAdapter can rebind a recycled row without
 * looking them up again. It also holds the adapter that created it.
 */
package com.jallaren.antivirus.privatesoft;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class PackageViewHolder {
    ImageView iconView;
    TextView levelView;
    RatingBar ratingBar;
    View ratingLayout;
    ImageView signIcon;
    TextView titleView;
    final PackageListAdapter adapter;

    PackageViewHolder(PackageListAdapter listAdapter) {
        this.adapter = listAdapter;
    }
}

/*
 * Plain holder for the image, text and progress views of one app ranking row.
 */
package com.jallaren.antivirus.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class AppRankViewHolder {
    ImageView iconView, actionView;

    TextView titleView, flowView;

    ProgressBar progressView;
}

/*
 * Holds the icon, delete icon, name, size and progress views of one ranking row.
 */
package com.jallaren.antivirus.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class RankItemHolder {
    ImageView iconView, deleteView;

    TextView nameView, sizeView;

    ProgressBar progressBar;
}

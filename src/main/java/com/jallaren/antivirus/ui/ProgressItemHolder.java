/*
 * Holds a row's name and security text views, icon and progress bar for reuse.
 */
package com.jallaren.antivirus.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ProgressItemHolder {
  TextView nameView;
  TextView securityView;
  ImageView icon;
  ProgressBar progressBar;
}

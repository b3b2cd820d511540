/*
 * Holds one comment row's child views, so getView can reuse them without new lookups.
 */
package com.jallaren.antivirus.packagemanager;

import android.widget.RatingBar;
import android.widget.TextView;

class CommentViewHolder {
    TextView authorView;
    TextView timeView;
    RatingBar ratingBar;
    TextView bodyView;
}

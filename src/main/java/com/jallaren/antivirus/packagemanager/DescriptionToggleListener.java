/*
 * Switches the threat description between an expanded state and a collapsed state on each click.
 * The activity's tapCount records the current state: 0 means collapsed and 1 means expanded.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nqmobile.antivirus20.retail.R;

class DescriptionToggleListener implements View.OnClickListener {
    final ApkInfoActivity activity;

    DescriptionToggleListener(ApkInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // With tapCount at 0, the view grows to wrap its full content and the button text changes
        // to "less".
        if (activity.tapCount == 0) {
            activity.threatMoreButton.setText(activity.getResources()
                    .getString(R.string.less));
            activity.threatView
                    .setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            activity.tapCount = 1;
        } else {
            activity.threatMoreButton.setText(activity.getResources()
                    .getString(R.string.more));
            // The collapsed height is a fixed 60 pixels. A 20-pixel vertical fading edge shows
            // that the text continues.
            activity.threatView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, 60));
            activity.threatView.setFadingEdgeLength(20);
            activity.threatView.setVerticalFadingEdgeEnabled(true);
            activity.tapCount = 0;
        }
    }
}

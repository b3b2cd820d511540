/*
 * Click listener for the first demo page's button: it asks the comic activity, through the
 * adapter's reference, to show its demo reminder dialog.
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;
import android.view.View.OnClickListener;

class DemoItemButtonListener implements OnClickListener {
    final DemoAdapter adapter;

    DemoItemButtonListener(DemoAdapter adapter) { this.adapter = adapter; }
    @Override
    public void onClick(View v) {
        adapter.comic.showDemoRemindDialog();
    }
}

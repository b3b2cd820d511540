/*
 * Makes a click on the retry button call reconnect on the owning CloudStateBar, which polls and
 * registers it again.
 */
package com.jallaren.androidbackup.view;

import android.view.View;

class CloudStateBarClickListener implements View.OnClickListener {
    final CloudStateBar bar;

    CloudStateBarClickListener(CloudStateBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View view) {
        this.bar.reconnect();
    }
}

/*
 * Click listener that hands every click, whatever view it came from, to the security-number
 * activity's goBack.
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;

class SecurityNumClickListener implements View.OnClickListener {
    final AntiLostSetSecurityNum activity;

    SecurityNumClickListener(AntiLostSetSecurityNum acctivity) {
        this.activity = acctivity;
    }

    public void onClick(View v) {
        activity.goBack();
    }
}

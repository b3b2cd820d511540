/*
 * View click listener that moves the welcome screen on to its next screen.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;

class WelcomeNextClick implements View.OnClickListener {

    private final PrivacyCloudWelcome welcome;

    WelcomeNextClick(PrivacyCloudWelcome welcome) {
        this.welcome = welcome;
    }

    public void onClick(View view) {
        this.welcome.openNextScreen();
    }
}

/*
 * When the cancel button is clicked, closes the password-change screen and any open admin guide
 * through closeActivity.
 */
package com.jallaren.antivirus.account;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final AccountChangePassword activity;

    CancelClickListener(AccountChangePassword a) {
        activity = a;
    }

    public void onClick(View v) {
        activity.closeActivity();
    }
}

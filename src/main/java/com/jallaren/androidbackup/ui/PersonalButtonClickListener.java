/*
 * Forwards a view click to the personal screen's handleActionClick, and holds that screen as its
 * only state.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;

class PersonalButtonClickListener implements View.OnClickListener {

    final PrivacyCloudPersonal personal;

    PersonalButtonClickListener(PrivacyCloudPersonal personal) {
        this.personal = personal;
    }

    @Override
    public void onClick(View view) {
       personal.handleActionClick();
    }
}

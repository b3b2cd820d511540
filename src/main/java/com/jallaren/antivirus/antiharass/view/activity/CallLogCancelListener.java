/*
 * Closes the add-from-call-log screen on tap and returns RESULT_CANCELED, so a caller that checks
 * for RESULT_OK, as WhiteListActivity does, adds nothing.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.view.View;

class CallLogCancelListener implements View.OnClickListener {
    final AddFromCallLogActivity activity;

    CallLogCancelListener(AddFromCallLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}

/*
 * Opens the privacy report screen from the privacy protection screen. It then logs the click event
 * and sends the fixed code "1321" through ActivityHolder; both records come after the screen is
 * requested.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class PrivacyReportOpenListener implements View.OnClickListener {
    final PrivacyProtection privacyProtection;

    PrivacyReportOpenListener(PrivacyProtection protection) {
        this.privacyProtection = protection;
    }

    @Override
    public void onClick(View view) {
        this.privacyProtection.startActivity(new Intent(
                this.privacyProtection, PrivacyReport.class));
        LogUtil.log(LogEvents.PRIVACY_REPORT_CLICK);
        ActivityHolder.showMessage(this.privacyProtection, "1321");
    }
}

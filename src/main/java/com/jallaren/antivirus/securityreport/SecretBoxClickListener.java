/*
 * Chooses the screen by whether getPackageInfo returns info for the package, starting
 * FirstDialogActivity with a "secretbox" extra in that case; both paths then log the
 * privacy-member secret box event and show message "2619".
 */
package com.jallaren.antivirus.securityreport;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.FirstDialogActivity;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.privacyspace.PrivacyMemberIntroduce;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.util.FileSizeFormatter;

/**
 * Opens the secret box if the com.jallaren.ps package is present, otherwise the privacy member
 * introduction.
 */
class SecretBoxClickListener implements View.OnClickListener {
    final SecurityReportPanel activity;

    SecretBoxClickListener(final SecurityReportPanel securityReportPanel) {
        this.activity = securityReportPanel;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (FileSizeFormatter.getPackageInfo(this.activity.activity, "com.jallaren.ps") != null) {
            Intent intent = new Intent(this.activity.activity, FirstDialogActivity.class);
            intent.putExtra("secretbox", "secretbox");
            this.activity.activity.startActivity(intent);
            // The open event is logged only on this path, in addition to the shared log after the
            // branch.
            LogUtil.log(LogEvents.secretBoxOpen);
        } else {
            this.activity.activity.startActivity(new Intent(this.activity.activity, PrivacyMemberIntroduce.class));
        }
        LogUtil.log(LogEvents.privacyMemberSecretBox);
        ActivityHolder.showMessage(this.activity.context, "2619");
    }
}

/*
 * Home grid tile that opens PrivacyCallActivity, logs the privacy call click event and passes
 * message code 2400 to ActivityHolder.showMessage.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.privatesoft.PrivacyCallActivity;

class PrivacyCallClickListener extends GridItem {

    final HomeGridPanel owner;

    PrivacyCallClickListener(HomeGridPanel owner, String captionId, int iconId,
            int bgResId) {
        super(captionId, iconId, bgResId);
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The activity starts first; the log entry and the message follow on the same click.
        owner.activity.startActivity(new Intent(owner.activity,
                PrivacyCallActivity.class));
        LogUtil.log(LogEvents.privacyCallClick);
        ActivityHolder.showMessage(owner.activity, "2400");
    }
}

/*
 * Both branches pass the extra secretbox=secretbox and report the click with 1 when installed or 0
 * when not, through LogUtil and through ActivityHolder.showMessage with code 2900.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.privacyspace.PrivacyMemberIntroduce;
import com.jallaren.util.FileSizeFormatter;

/**
 * Home grid tile whose target depends on whether the package "com.jallaren.ps" is installed.
 */
class SecretBoxClickListener extends GridItem {
    final HomeGridPanel owner;

    SecretBoxClickListener(HomeGridPanel owner, String captionId, int iconId,
            int bgResId) {
        super(captionId, iconId, bgResId);
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A non-null package info is taken to mean the package is installed.
        if (FileSizeFormatter.getPackageInfo(owner.activity,
                "com.jallaren.ps") != null) {
            // Installed branch opens FirstDialogActivity; the other branch opens
            // PrivacyMemberIntroduce.
            Intent i1 = new Intent(owner.activity, FirstDialogActivity.class);
            i1.putExtra("secretbox", "secretbox");
            owner.activity.startActivity(i1);
            LogUtil.log(LogEvents.secretBoxClick, "1");
            ActivityHolder.showMessage(owner.activity, "2900", "1");
        } else {
            Intent i = new Intent(owner.activity, PrivacyMemberIntroduce.class);
            i.putExtra("secretbox", "secretbox");
            owner.activity.startActivity(i);
            LogUtil.log(LogEvents.secretBoxClick, "0");
            ActivityHolder.showMessage(owner.activity, "2900", "0");
        }
    }
}

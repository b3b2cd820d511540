/*
 * Handles the load task's completion message. For code 1 it attaches the newly built adapter to
 * the package list and refreshes the title, but only while the activity is marked active. It
 * dismisses the progress dialog for code 1 even when the activity is not active. All other message
 * codes are ignored.
 */
package com.jallaren.antivirus.privatesoft;

import android.os.Handler;
import android.os.Message;

import com.jallaren.dialog.DialogUtil;

class VisitPrivacyHandler extends Handler {
    final VisitPrivacy visitPrivacy;

    VisitPrivacyHandler(VisitPrivacy privacy) {
        this.visitPrivacy = privacy;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                if (this.visitPrivacy.isActive) {
                    this.visitPrivacy.packageListView
                            .setAdapter(this.visitPrivacy.adapter);
                    this.visitPrivacy.adapter.notifyDataSetChanged();
                    this.visitPrivacy.updateTitle();
                }
                DialogUtil.dismissProgress();
                break;
        }
    }
}

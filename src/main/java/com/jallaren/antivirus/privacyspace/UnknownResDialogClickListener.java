/*
 * Opens the system settings through switchToSettingPage2, then finishes the guide so it is gone
 * from the back stack.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.View;

class UnknownResDialogClickListener implements View.OnClickListener {
    final UnknownResDialog dialog;

    UnknownResDialogClickListener(UnknownResDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PrivacyMemberIntroduce.switchToSettingPage2(dialog);
        dialog.finish();
    }
}

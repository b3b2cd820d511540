/*
 * Click listener for the don't-show check box that does no work. The box toggles itself, and
 * OneKeyConfirmListener reads its state on confirm.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

class DontShowCheckListener implements View.OnClickListener {
    final OneKeySettingsDialog owner;
    DontShowCheckListener(OneKeySettingsDialog owner) {
        this.owner = owner;
    }
    

    public void onClick(View v) {
    }

}

/*
 * Forwards clicks on the whole don't-show row to the check box with performClick, so tapping the
 * label also toggles the box.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

class DontShowRowListener implements View.OnClickListener {
    final OneKeySettingsDialog owner;
    DontShowRowListener(OneKeySettingsDialog owner) {
        this.owner = owner;
    }
    

    public void onClick(View v) {
        owner.dontShowCheckBox.performClick();
    }

}

/*
 * Start-button handler for the one-key settings dialog. It dismisses the dialog and stores the
 * show-again preference as the inverse of the don't-show box. It then writes the task selections
 * to the white list and calls the subclass's onConfirm.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

import com.jallaren.antivirus.whitelist.AvPreferences;

class OneKeyConfirmListener implements View.OnClickListener {

    final OneKeySettingsDialog owner;
    OneKeyConfirmListener(OneKeySettingsDialog owner) {
        this.owner = owner;
    }
    
    public void onClick(View v) {
        owner.dismiss();
        
        AvPreferences.setShowOneKeyDialog(owner.context, !owner.dontShowCheckBox.isChecked());
        
        owner.applyTaskChoices(owner.context);
        owner.onConfirm();
    }

}

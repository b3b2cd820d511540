/*
 * Handles a tap on the account protection switch. When protection is on, it asks for confirmation
 * in a dialog before disabling it; when it is off, it turns it on at once through the activity.
 */
package com.jallaren.antivirus.protection;

import android.app.AlertDialog;
import android.view.View;

import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

class AccountClickListener implements View.OnClickListener {

    final AccountProtectionActivity activity;
   
    AccountClickListener(AccountProtectionActivity activity) {
        this.activity = activity; 
    }
    
    @Override
    public void onClick(View v) {
        // Only turning protection off needs confirmation. Both dialog button listeners are given
        // this listener, not the activity.
        if(activity.enabled) {
        	
    		AlertDialog.Builder builder = DialogUtil.createBuilder(activity);
    		builder.setTitle(R.string.worm_tip);
    		builder.setMessage(R.string.setting_account_protection_tip)
    				.setPositiveButton(R.string.label_disable, new ProtectDialogOkListener(this))
    				.setNegativeButton(R.string.label_cancel, new ProtectDialogDismissListener(this));
    		builder.create().show();             

        } else {
        	activity.toggle(); 
        }
    }
}

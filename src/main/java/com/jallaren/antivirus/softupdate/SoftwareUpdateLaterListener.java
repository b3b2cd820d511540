/*
 * "Later" button ends the update flow through finishUpdate and leaves the stored update type
 * untouched.
 */
package com.jallaren.antivirus.softupdate;

import android.content.DialogInterface;

class SoftwareUpdateLaterListener implements DialogInterface.OnClickListener {
    SoftwareUpdateLaterListener(
        SoftwareUpdate owner
    ) {
        this.owner = owner;
    }
    
    final SoftwareUpdate owner;

    @Override
    public void onClick(DialogInterface dialog, int btnIdx) {
        this.owner.finishUpdate();
    }
}

/*
 * Cancel handler for the install confirmation dialog; its click does nothing, so no install task
 * starts and no event is logged.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class NoOpInstallListener implements DialogInterface.OnClickListener {

    final OpenApkClickListener owner;

    NoOpInstallListener(OpenApkClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
    }

}

/*
 * Runs the response work of a ServiceConnectProcessor off the caller's thread. It refreshes the
 * software list and stores extraText and linkText as the template and theme names. It then
 * dismisses any progress dialog and ends the owner with showError(3, null) and finish.
 */
package com.jallaren.antivirus.charge;

import com.jallaren.antivirus.settings.ListPref;
import com.jallaren.antivirus.settings.PrefsManager;

class ServiceConnectThread extends Thread {
    final ServiceConnectProcessor owner;
    ServiceConnectThread(ServiceConnectProcessor proc) {
        owner = proc;
    }

    @Override
    public void run() {
        owner.resetTransactionInfo();
        PrefsManager.getInstance(owner.context).softwareListPrefs.setString(ListPref.templete_name,owner.transactionInfo.extraText);
        PrefsManager.getInstance(owner.context).softwareListPrefs.setString(ListPref.theme_name,owner.transactionInfo.linkText);
        if (owner.activity != null) {
            owner.activity.dismissProgressDialog();
        }
        owner.showError(3, null);
        owner.finish();
    }
}

/*
 * Sends to the backup server URL instead of the given host. It handles the response on a new
 * ServiceConnectThread rather than on the calling thread. For transaction 43 with a non-null
 * extraList, resetTransactionInfo replaces the StoreDatabase software list with that list. A
 * failure only reports onSyncDone to the activity, and no start progress is shown.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.store.billing.StoreDatabase;

public class ServiceConnectProcessor extends CardActivateTask {
    public ServiceConnectProcessor(BaseActivity _act, Context _ctx) {
        super(_act, _ctx);
    }

        @Override
        protected void dispatchResponse() {
            new ServiceConnectThread(this).start();
        }

        final void resetTransactionInfo() {
            if (transactionId == 43
                && transactionInfo.extraList != null) {
                // An exception from either the clear or the insert is printed and swallowed, so
                // the thread still goes on to finish.
                try {
                    StoreDatabase.getInstance(context).clearSoftware();
                    StoreDatabase.getInstance(context).insertSoftwareList(transactionInfo.extraList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    @Override
    protected void showFailure(int errCode) {
        if (activity != null) {
            activity.onSyncDone();
        }
    }

    @Override
    protected void connectTo(String host, byte[] bsb) {
        String url  = AntivirusHelper.getBackupServerUrl();
        Logger.logDebug("AVService", "connect to: " + url);
        connection.send(url, bsb);
    }

    @Override
    protected void showStartProgress(int protocol) {
    }

}

/*
 * Finishes a card activation by choosing a result text from the cardactivate preference and the
 * membership state. It stores that text as the single TokenHolder in transactionInfo.historyList
 * and calls handleOthers2. When the preference is 2 and MembershipUtil reports a limited member,
 * no text is stored; instead the activity's dialogs are closed and onRetry is called. Auto backup
 * is switched on after each dispatched response and off on failure, and onStart turns verifyMode
 * on.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.backup.BackupFacade;
import com.jallaren.antivirus.blocklist.TokenHolder;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

public class CardActivateProcessor extends ChargeFlow {

    public CardActivateProcessor(BaseActivity _act, Context _ctx) {
        super(_act, _ctx);
    }

    @Override
    protected void dispatchResponse() {
        // Earlier history is cleared and dropped first, so entries from a previous run are not
        // kept next to the new text.
        if (transactionInfo.historyList != null) {
            transactionInfo.historyList.clear();
            transactionInfo.historyList = null;
        }
        int opt = PrefsManager.getInstance(context).jallarenPrefs.getInt(GeneralPref.cardactivate, 0);
        if (opt == 2) {
            if (!MembershipUtil.isLimitedMember(context)) {
                transactionInfo.historyList = new ArrayList();
                TokenHolder tokenHolder = new TokenHolder();
                tokenHolder.token = context.getString(R.string.updated_successfullybutnomember);
                transactionInfo.historyList.add(tokenHolder);
                handleOthers2();
            } else if (activity != null) {
                activity.dismissProgressDialog();
                activity.dismissDownloadDialog();
                activity.onRetry();
            }
        } else {
            transactionInfo.historyList = new ArrayList();
            TokenHolder tokenHolder = new TokenHolder();
            tokenHolder.token = context.getString(R.string.updated_successfully);
            transactionInfo.historyList.add(tokenHolder);
            handleOthers2();
        }

        // This runs after every branch, including the retry branch that stores no text.
        BackupFacade.setAutoBackup(true);

    }

    @Override
    protected void onStart(int count) {
        verifyMode  = true;
    }

    @Override
    protected void showStartProgress(int protocol) {
        int operation = PrefsManager.getInstance(context).jallarenPrefs.getInt(GeneralPref.cardactivate, 0);
        // The same preference value 2 as in dispatchResponse picks the syncing text over the
        // user-information text.
        if (operation == 2) {
            activity.showProgress(context.getString(R.string.pc_syncing_text),
                    context.getString(R.string.app_name));
        } else {
            activity.showProgress(context.getString(R.string.update_user_information),
                    context.getString(R.string.app_name));
        }
    }

    @Override
    protected void showFailure(int errCode) {
        super.showFailure(errCode);
        BackupFacade.setAutoBackup(false);
    }
}

/*
 * Resumes ChargeManager's processor when the score list's progress dialog is cancelled, for
 * example with the back key, since showProgressDialog makes that dialog cancelable.
 */
package com.jallaren.antivirus.store.ui;

import android.content.DialogInterface;

import com.jallaren.antivirus.blocklist.ChargeManager;

/**
 * Progress dialog cancel listener.
 *
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final ScoreAppListActivity activity;
    
    ProgressCancelListener(ScoreAppListActivity scoreAppListActivity) {
        activity = scoreAppListActivity;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        ChargeManager.continueProcessor();
    }
}

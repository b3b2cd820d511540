/*
 * Positive-button handler of the not-enough-points dialog: reports "3206" with "1" through
 * ActivityHolder and LogUtil, opens ScoreAppListActivity from the dialog's activity, then cancels
 * the dialog.
 */
package com.jallaren.antivirus.store.points;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.store.ui.ScoreAppListActivity;

class OpenScoreListener implements DialogInterface.OnClickListener {
    final PointsPurchaseDialog dialog;

    OpenScoreListener(PointsPurchaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // GO to obtain points
        ActivityHolder.showMessage(dialog.context, "3206", "1");
        LogUtil.log("3206", "1");
        Intent intent = new Intent(dialog.activity, ScoreAppListActivity.class);
        // The key is passed exactly as spelled, so whatever reads this extra must use the same
        // string.
        intent.putExtra("formWhereType", "1");
        dialog.activity.startActivity(intent);
        paramDialogInterface.cancel();
    }
}

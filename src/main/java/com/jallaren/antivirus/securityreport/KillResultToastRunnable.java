/*
 * Finishes a one-key kill on the UI thread: shows the freed-memory message as a long toast,
 * redraws the report, closes the progress dialog and stamps the kill time.
 */
package com.jallaren.antivirus.securityreport;

import android.os.Handler;
import android.widget.Toast;

import com.jallaren.antivirus.taskmanager.DialogActivity;

class KillResultToastRunnable implements Runnable {
    final String message;
    final OneKeyKillRunnable outer;

    KillResultToastRunnable(final OneKeyKillRunnable oneKeyKillRunnable, final String str) {
        this.outer = oneKeyKillRunnable;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        Toast.makeText(this.outer.activity.activity.getApplicationContext(), this.message, Toast.LENGTH_LONG).show();
        this.outer.activity.refreshAfterUpdate();
        this.outer.activity.progressDialog.dismiss();
        DialogActivity.lastKillTime = System.currentTimeMillis();
        // The collapse runnable is scheduled ten seconds out only when no handler exists yet; if
        // one already exists, nothing is scheduled here.
        if (this.outer.activity.collapseHandler == null) {
            this.outer.activity.collapseHandler = new Handler();
            this.outer.activity.collapseHandler.postDelayed(this.outer.activity.collapseRunnable, 10000L);
        }
    }
}

/*
 * Runs on the UI thread for KillResultRunnable. It shows the kill result as a long toast, stops
 * the activity's animation and finishes the activity. It also stamps DialogActivity.lastKillTime
 * with the current time.
 */
package com.jallaren.antivirus;

import android.widget.Toast;

class ShowToastRunnable implements Runnable {
    final KillResultRunnable owner;
    final String message;

    ShowToastRunnable(KillResultRunnable owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(owner.activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();

        owner.activity.animationDrawable.stop();
        owner.activity.finish();
        com.jallaren.antivirus.taskmanager.DialogActivity.lastKillTime = System
                .currentTimeMillis();
    }
}

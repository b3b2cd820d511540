/*
 * Handles the dowaload_completed broadcast for ScoreAppListActivity. It stores the score values
 * from the intent and starts ScoreCountdownThread to count the shown score up from totalScore. It
 * then reloads the uninstalled software list on the receiving thread and hands it to the adapter.
 */
package com.jallaren.antivirus.store.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A BroadcastReceiver to handle score broadcast.
 *
 */
class DownloadCompletedReceiver extends BroadcastReceiver {
    final ScoreAppListActivity activity;
    private int totalScore;
    
    /**
     * Constructor of class <code>DownloadCompletedReceiver</code>.
     * @param scoreAppListActivity The instance of {@link ScoreAppListActivity}.
     */
    DownloadCompletedReceiver(ScoreAppListActivity scoreAppListActivity) {
        activity = scoreAppListActivity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Missing extras default to scores of 0 and isCurrentTask true. An appScore of 0 makes the
        // countdown constructor divide by zero; the catch absorbs this and the reload is skipped,
        // but setApps still gets the previous list.
        if ("dowaload_completed".equals(action)) {
            activity.remainingScore = intent.getIntExtra("appScore", 0);
            totalScore = intent.getIntExtra("totalScore", 0);
            activity.isCurrentTask = 
                    intent.getBooleanExtra("isCurrentTask", true);
            
            try {
                new ScoreCountdownThread(activity, activity.remainingScore,
                        totalScore).start();
                activity.productList =
                        activity.appStore.getUninstalledSoftware();
            } catch (Exception e) {
            }             
            activity.bitmapAdapter.setApps(activity.productList);
        }
    }

}

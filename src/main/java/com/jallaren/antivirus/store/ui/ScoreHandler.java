/*
 * Applies background results to the score list screen on the activity's main-thread handler.
 * Message 1 is a countdown tick from ScoreCountdownThread, and its arg1 becomes the shown score.
 * Message 2 comes from ScoreListLoader once productList has been loaded.
 */
package com.jallaren.antivirus.store.ui;

import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.common.VirusNotifier;

/**
 * Handles messages for score app list page.
 *
 */
class ScoreHandler extends Handler {
    final ScoreAppListActivity activity;
    
    /**
     * Constructor of class <code>ScoreHandler</code>.
     * @param mall The instance of ScoreAppListActivity.
     */
    ScoreHandler(ScoreAppListActivity mall) {
        activity = mall;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // Once the countdown has used up remainingScore, and only for the current task,
                // the finish animation and the alert sound play; with no products, the no-apps
                // layout is shown as well.
                if (activity.remainingScore == 0 && activity.isCurrentTask) {
                    activity.playScoreAnimation(activity.activityContext);
                    VirusNotifier.playAlertSound(activity.activityContext);
                    if (activity.productList == null) {
                        activity.showNoApps();
                    }
                }
                
                activity.showScore(msg.arg1);
                break;
            case 2:
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.cancel();
                }
                activity.refreshContent();
                break;
            default:
                break;
        }
    }
}

package com.jallaren.antivirus.store.ui;

import android.os.Message;

/**
 * The countdown thread for score.
 *
 */
class ScoreCountdownThread extends Thread {
    final ScoreAppListActivity activity;
  
    int displayedScore;
    int stepDelay;
    
    /**
     * Constructor of class <code>ScoreCountdownThread</code>.
     * @param scoreAppListActivity The instance of ScoreAppListActivity.
     * @param newScore The new score.
     * @param currentScore The current score.
     */
    public ScoreCountdownThread(ScoreAppListActivity scoreAppListActivity,
            int newScore, int currentScore) {
        activity = scoreAppListActivity;
        displayedScore = currentScore;
        activity.remainingScore = newScore;
        // Spreads the count over about 1500 ms, e.g. 30 points gives 50 ms per step. newScore must
        // be positive, since 0 makes this division throw. Values above 1500 give no delay.
        stepDelay = 1500 / newScore;
    }
    
    public void run() {
        // The loop counts down the activity's shared field, so a later broadcast that resets it
        // also changes this run.
        while (activity.remainingScore > 0) {
            try {
                Message message = new Message();
                message.what = 1;
                // The first message shows currentScore + 1 and the last shows currentScore +
                // newScore.
                message.arg1 = ++displayedScore;
                activity.handler.sendMessage(message);
                --activity.remainingScore;
                Thread.sleep(stepDelay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

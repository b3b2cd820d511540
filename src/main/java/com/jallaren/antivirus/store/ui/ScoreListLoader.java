package com.jallaren.antivirus.store.ui;

/**
 * Runnable for loading score list.
 *
 */
class ScoreListLoader implements Runnable {
    final ScoreAppListActivity activity;
    
    /**
     * Constructor of class <code>ScoreListLoader</code>.
     * @param scoreAppListActivity The instance of ScoreAppListActivity.
     */
    ScoreListLoader(ScoreAppListActivity scoreAppListActivity) {
        activity = scoreAppListActivity;
    }
    
    @Override
    public void run() {
        try {
            // Runs on a background thread. On failure no message is posted, so the screen is not
            // refreshed.
            activity.productList = activity.appStore.getUninstalledSoftware();
            activity.handler.sendEmptyMessage(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

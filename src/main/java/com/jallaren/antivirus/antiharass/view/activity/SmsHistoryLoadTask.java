package com.jallaren.antivirus.antiharass.view.activity;

import android.os.AsyncTask;
import android.view.View;

import com.jallaren.antivirus.antiharass.view.adapter.SmsAdapter2;

/**
 * Loads the newest blocked message of each thread for the SMS history tab.
 */
class SmsHistoryLoadTask extends AsyncTask {
    final BlockSMSHistoryActivity activity;

    SmsHistoryLoadTask(BlockSMSHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on the worker thread, and the list is read only in onPostExecute on the main
        // thread.
        activity.smsList = activity.harassManager.getContactList();
        return params;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Only null shows the empty-history layout. An empty non-null list still takes this
        // branch.
        if (activity.smsList != null) {
            activity.smsAdapter = new SmsAdapter2(activity, activity.smsList);
            activity.smsListView.setVisibility(View.VISIBLE);
            activity.bottomLayout.setVisibility(View.VISIBLE);
            activity.noHistoryLayout.setVisibility(View.GONE);
            activity.smsListView.setAdapter(activity.smsAdapter);
        } else {
            activity.smsListView.setVisibility(View.GONE);
            activity.bottomLayout.setVisibility(View.GONE);
            activity.noHistoryLayout.setVisibility(View.VISIBLE);
        }
        // Loading is hidden and the task cleared in both branches, so the next load can start.
        activity.hideLoading();
        activity.loadTask = null;
    }

    @Override
    protected void onPreExecute() {
        // No spinner appears while a load or a selection is under way, or when getSmsCount is
        // zero.
        if (activity.getSmsCount() > 0 && !activity.isLoading && !activity.isSelecting) {
            activity.showLoading();
        }
    }
}

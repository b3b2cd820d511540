package com.jallaren.antivirus.antiharass.view.activity;

import android.os.AsyncTask;

import com.jallaren.antivirus.antiharass.view.adapter.SmsDetailAdapter;

/**
 * Loads the blocked messages of the screen's thread; the screen closes when none are left.
 */
class SmsDetailLoadTask extends AsyncTask {
    final BlockSmsHistoryDetailActivity activity;

    SmsDetailLoadTask(BlockSmsHistoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on the worker thread, and the list is read only later in onPostExecute on the main
        // thread.
        activity.messages = activity.harassManager.getCallRecordsByTime(activity.threadId);
        return params;
    }

    @Override
    protected void onPostExecute(Object result) {
        activity.hideLoading();
        // Cleared so a new load can start.
        activity.loadTask = null;
        // A null list closes the screen instead of showing it empty. Loading was hidden first, so
        // it goes either way.
        if (activity.messages == null) {
            activity.finish();
            return;
        }
        activity.adapter = new SmsDetailAdapter(activity, activity.messages);
        activity.listView.setAdapter(activity.adapter);
    }
}

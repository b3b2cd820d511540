/*
 * Loads the blocked call records in the background and switches the history screen between the
 * list view and the empty view. The fetch result goes straight into the activity's callLogs, and a
 * thrown exception is only printed. Afterwards, a non-null list gets a new adapter and makes the
 * list and bottom bar visible, while null shows the no-history layout. In both cases the loading
 * indicator is hidden and loadTask is cleared.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.os.AsyncTask;
import android.view.View;

import com.jallaren.antivirus.antiharass.view.adapter.CallLogAdapter2;

class CallLogLoadTask extends AsyncTask {
    final BlockCallLogHistoryActivity activity;

    CallLogLoadTask(BlockCallLogHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            activity.callLogs = activity.harassManager.getAllBlackList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        // A non-null but empty list still takes this branch, so the list view is shown with no
        // rows.
        if (activity.callLogs != null) {
            activity.callLogAdapter = new CallLogAdapter2(activity, activity.callLogs);

            activity.listView.setVisibility(View.VISIBLE);
            activity.bottomLayout.setVisibility(View.VISIBLE);
            activity.noHistoryLayout.setVisibility(View.GONE);

            activity.listView.setAdapter(activity.callLogAdapter);
        } else {
            activity.listView.setVisibility(View.GONE);
            activity.bottomLayout.setVisibility(View.GONE);
            activity.noHistoryLayout.setVisibility(View.VISIBLE);
        }

        activity.hideLoading();
        activity.loadTask = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        int count = activity.getCallLogCount();
        if (count > 0 && !activity.isLoading && !activity.isSelecting) {
            activity.showLoading();
            activity.isLoading = false;
            activity.isSelecting = false;
        }
    }
}
